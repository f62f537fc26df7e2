/*
 * Holds program-wide paths, constants and the version as static state that init fills in. init
 * sets an OS-specific property, resolves the settings, C&F and help-page paths against the working
 * directory, routes standard output and error to a log file, then reads the version from a bundled
 * resource. Path fields stay null until init runs.
 */
package com.ixnelix.panorama2flash;

import com.ixnelix.panorama2flash.util.OS;

import java.awt.RenderingHints;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class Config {

	public static File PATH_REGISTER;// 注册页面
	public static File PATH_ACTIVATION;// 激活页面
	public static File PATH_LICENSE;// 许可页面
	public static String PUBLIC_KEY = "qyc9eqs3st5tu6mm70df48dtiaj";
	/** 许可验证模式 */
	public final static int VERIFY_MODE = 0;

	/** 程序名 */
	public static final String PRODUCT_NAME = "Panorama2Flash";
	/** 程序版本 */
	public static String PRODUCT_VERSION = "1.00";

	public static File PATH_PROGRAM;// 程序所在目录
	public static File PATH_SETTINGS;// 在运行目录
	public static File PATH_OUTPUT;// 输出目录
	public static File PATH_CF;// 配置目录

	// 缩略图的真实宽和高
	public static final int REAL_THUMBNAIL_WIDTH = 160;
	public static final int REAL_THUMBNAIL_HEIGHT = 160;
	public static final int MESSAGE_WRAP_LENGTH = 300;

	public static final RenderingHints DEFAULT_RENDERINGHINTS = new RenderingHints(RenderingHints.KEY_RENDERING,
			RenderingHints.VALUE_RENDER_DEFAULT);

	/** 常规模式 */
	public static final String NORMAL_RUNMODE = "normalMode";
	/** 右键-发送到模式 */
	public static final String RIGHT_BUTTON_RUNMODE = "rightButtonMode";

	public static String myDocPath = null;

	public static void init() {
		setPropertiesForOS();
		myDocPath = System.getProperty("user.home") + File.separator + "My Documents";
		PATH_SETTINGS = new File("settings.dat");
		// Unlike the relative settings and help paths, this one is made absolute against the
		// working directory.
		PATH_CF = new File(new File("").getAbsoluteFile(), "C&F");
		PATH_REGISTER = new File("help", "gis.html");
		PATH_ACTIVATION = new File("help", "vip.html");
		PATH_LICENSE = new File("help", "acf.html");
		// The log redirect comes before readConfig, so anything printed by later steps lands in
		// the log file.
		setOutToFile();
		readConfig();
	}

	private static void setPropertiesForOS() {
		int os = OS.getOS();
		if (os == OS.OS_MAC) {
			// 苹果平台启用形状渲染优化
			System.setProperty("apple.awt.graphics.OptimizeShapes", "true");
		}
	}

	private static void readConfig() {
		BufferedReader reader;
		try {
			// A missing resource makes this constructor throw, and the catch below swallows it,
			// leaving the default version.
			reader = new BufferedReader(new InputStreamReader(
					Config.class.getResourceAsStream("/com/ixnelix/panorama2flash/config.txt")));
			String temp = null;
			// 冒号后的内容作为程序版本，以最后一个为准
			int index = -1;
			// Each line with a colon replaces the version with the trimmed text after its first
			// colon, so the last such line wins: "ver: 1.2 " yields "1.2".
			while ((temp = reader.readLine()) != null) {
				index = temp.indexOf(':');
				if (index != -1) {
					PRODUCT_VERSION = temp.substring(index + 1).trim();
				}
			}
			reader.close();
		} catch (IOException ex) {
		} catch (Exception ex) {

		}
	}

	private static PrintStream fileStdOut = null;

	public static void setOutToFile() {
		try {
			// The file is opened without append, so each run truncates the log in the working
			// directory. If opening fails, fileStdOut stays null and the console streams are kept.
			fileStdOut = new PrintStream(new FileOutputStream(new File("p2f_runtime.log")));
			System.setOut(fileStdOut);
			System.setErr(fileStdOut);
			// 输出系统属性
			System.out.println(System.getProperties());
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					fileStdOut.close();
				}
			});
		} catch (Exception ex) {

		}
	}

	public static void flushStdOut() {
		if (fileStdOut != null) {
			fileStdOut.flush();
		}
	}
}
