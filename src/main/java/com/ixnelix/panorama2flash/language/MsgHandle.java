/*
 * Shows localized dialogs whose text, title, icon and buttons come from MultiLanguage entries
 * keyed by a message number. The shorter forms map the number's .type and .btn entries to
 * JOptionPane constants, and the full form fills ${n} placeholders, wraps the text with <br>
 * breaks and chooses a confirm or plain dialog.
 */
package com.ixnelix.panorama2flash.language;

import java.awt.Component;
import java.util.regex.Matcher;

import javax.swing.JOptionPane;

public class MsgHandle {

	/** 自定义按钮类型 */
	public static final int BTN_CUSTOM = 1028;

	/**
	 * <p>
	 * 仅仅显示消息框
	 * </p>
	 * @param parent
	 *            对话框父组件
	 * @param msgNumber
	 *            语言包编号
	 */
	public static int showMessageBox(Component parent, String msgNumber) {
		return showMessageBox(parent, msgNumber, null);
	}

	/**
	 * <p>
	 * 动态消息框显示
	 * </p>
	 * @param parent
	 *            对话框父组件
	 * @param msgNumber
	 *            正规消息框编号
	 * @param pams
	 *            参数列表
	 */
	public static int showMessageBox(Component parent, String msgNumber, String[] pams) {
		// Both the .type and .btn entries must exist, since equals is called on the returned
		// strings. Unknown types fall back to an information icon, and unknown button codes fall
		// back to BTN_CUSTOM.
		String msgAction = MultiLanguage.getString(msgNumber + ".type");// IM/EM/WM/QM/...
		String btnType = MultiLanguage.getString(msgNumber + ".btn");// ${O}/${OC}/${YN}/${YNC}
		// 默认选中按钮ID
		int defaultBtnId = 0;
		// 消息类型
		int msgType = 0;
		// 初始化对话框btn id
		int initBtnId = 0;
		// 将msgAction转换为整型常量
		if (msgAction.equals("IM")) {
			msgType = JOptionPane.INFORMATION_MESSAGE;
		} else if (msgAction.equals("EM")) {
			msgType = JOptionPane.ERROR_MESSAGE;
		} else if (msgAction.equals("WM")) {
			msgType = JOptionPane.WARNING_MESSAGE;
		} else if (msgAction.equals("QM")) {
			msgType = JOptionPane.QUESTION_MESSAGE;
		} else {
			msgType = JOptionPane.INFORMATION_MESSAGE;
		}

		// 将btnType转换为整型常量
		if (btnType.equals("${O}")) {
			initBtnId = JOptionPane.DEFAULT_OPTION;
		} else if (btnType.equals("${OC}")) {
			initBtnId = JOptionPane.OK_CANCEL_OPTION;
		} else if (btnType.equals("${YN}")) {
			initBtnId = JOptionPane.YES_NO_OPTION;
		} else if (btnType.equals("${YNC}")) {
			initBtnId = JOptionPane.YES_NO_CANCEL_OPTION;
		} else {
			initBtnId = BTN_CUSTOM;
		}
		return showMessageBox(parent, msgType, initBtnId, msgNumber, new String[] {}, defaultBtnId, pams);
	}

	/**
	 * <p>
	 * 显示对话框
	 * </p>
	 * @param parent
	 *            对话框父组件
	 * @param msgType
	 *            消息类型
	 * @param btnType
	 *            按钮类型
	 * @param msgNumber
	 *            消息编号
	 * @param btnText
	 *            按钮文本
	 * @param defaultBtn
	 *            默认选中按钮编号
	 * @param pams
	 *            参数列表
	 */

	public static int showMessageBox(Component parent, int msgType, int btnType, String msgNumber, Object[] btnText,
			int defaultBtn, String[] pams) {
		int ret = 0;
		// Only a question type yields a confirm dialog, and the chosen option is returned. Other
		// types show a plain dialog and return 0, and BTN_CUSTOM shows nothing and returns -1.
		if (btnType != BTN_CUSTOM) {// 显示正规消息框
			switch (msgType) {
			case JOptionPane.QUESTION_MESSAGE:
				String prefix = "#" + msgNumber + ": ";

				ret = JOptionPane.showConfirmDialog(parent, "<html>" + prefix
						+ getBreakString(getMsgString(MultiLanguage.getString(msgNumber + ".msg"), pams), 80,
								prefix.length()) + "</html>", MultiLanguage.getString(msgNumber + ".title"),
						btnType, msgType);
				break;
			default:
				prefix = "#" + msgNumber + ": ";
				JOptionPane.showMessageDialog(parent, "<html>" + prefix
						+ getBreakString(getMsgString(MultiLanguage.getString(msgNumber + ".msg"), pams), 80,
								prefix.length()) + "</html>", MultiLanguage.getString(msgNumber + ".title"), msgType);
				break;
			}
		} else {
			ret = -1;// 自定义按钮类型不显示消息框
		}

		return ret;
	}

	private static String getMsgString(String msg, String[] pams) {
		if (pams == null || pams.length == 0) {
			return msg;
		}
		// Replaces ${1} with pams[0], ${2} with pams[1] and so on, after turning backslashes into
		// slashes in the caller's own array. quoteReplacement keeps $ or \ in a parameter literal,
		// so "Open ${1}" with C:\a.jpg gives "Open C:/a.jpg".
		for (int j = 0; j < pams.length; j++) {
			pams[j] = pams[j].replace('\\', '/');
			msg = msg.replaceAll("\\x24\\x7B" + (j + 1) + "\\x7D", Matcher.quoteReplacement(pams[j]));

		}
		return msg;
	}

	private static String getBreakString(String s, int maxl, int prefixLen) {
		if (s == null) {
			return null;
		}
		int len = s.length();
		if (len <= maxl) {
			return s;
		}

		int p;
		String resultStr = "";
		// Strings up to maxl characters are returned whole. Otherwise the cut falls after the last
		// space before index maxl - prefixLen, or after that index when there is no space, and the
		// rest is wrapped again with no prefix. With maxl 80 and the prefix "#0001: " (7 chars),
		// the search starts at index 72.
		p = maxl - prefixLen;
		// 从行尾向前找空格作为断行位置
		int i = p - 1;
		while (i >= 0) {
			if (s.charAt(i) == ' ') {
				break;
			}
			--i;
		}
		if (i < 0) {
			p = maxl - prefixLen;
			i = p;
		}
		return s.substring(0, i + 1) + "<br>" + getBreakString(s.substring(i + 1), maxl, 0);

	}

}
