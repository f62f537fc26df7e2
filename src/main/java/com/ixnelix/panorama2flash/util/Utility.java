package com.ixnelix.panorama2flash.util;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.language.MultiLanguage;

import java.awt.FontMetrics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * 此类提供一些常见的有用的工具方法。
 * 
 * @see File
 * @see String
 * @see FontMetrics
 */
public class Utility {

	/**
	 * Holds the array most recently returned by any getValidateFiles overload; being static, it is
	 * shared by all callers.
	 */
	private static File[] fileArray;

	/**
	 * A private constructor, you needn't define this controller while using the
	 * method in this class just by using the name of class.
	 */
	private Utility() {

	}

	/**
	 * Validates the name of the file.
	 * 
	 * @param name
	 *            the name of file
	 * @return when the <code>name</code> is valid in Windows Operation System
	 *         returns true,else returns false.
	 */
	public static boolean validateFileName(String name) {

		// Only these nine characters are rejected, so an empty name returns true; name must not be
		// null.
		if (name.indexOf('\\') != -1 || name.indexOf('/') != -1
				|| name.indexOf(':') != -1 || name.indexOf('*') != -1
				|| name.indexOf('?') != -1 || name.indexOf('\"') != -1
				|| name.indexOf('<') != -1 || name.indexOf('>') != -1
				|| name.indexOf('|') != -1) {

			return false;
		} else {

			return true;
		}
	}

	/**
	 * Gets the suffix of a file,it's in used after the <code>String</code>.
	 * 
	 * @param file
	 *            the specified file
	 * @return the suffix of <code>file</code>, when <code>file</code>is
	 *         <code>null</code>, return an empty string.
	 */
	public static String getFileSuffix(File file) {

		String suffix = "";

		if (file != null) {

			String filename = file.getName();

			int i = filename.lastIndexOf('.');// the index of last '.' in the
			// file name

			if ((i > 0) && (i < (filename.length() - 1))) {

				// For "pano.final.jpg" the suffix is "jpg"; ".hidden" and "name." give an empty
				// suffix.
				suffix = filename.substring(i + 1);
			}
		}

		return suffix;
	}

	/**
	 * Gets the suffix of a file,it's in used after the <code>String</code>.
	 * 
	 * @param fileName
	 *            the name of the specified file
	 * @return the suffix of <code>fileName</code>, when <code>fileName</code>is
	 *         <code>null</code>, return an empty string.
	 */
	public static String getFileSuffix(String fileName) {

		String suffix = "";

		if (fileName != null) {

			int i = fileName.lastIndexOf('.');// the index of last '.' in the
			// file name

			if ((i > 0) && (i < (fileName.length() - 1))) {

				// Same rule as the File overload: "a.TIF" gives "TIF", with the case kept.
				suffix = fileName.substring(i + 1);
			}
		}

		return suffix;
	}

	/**
	 * To get the file name ,it's in used after the <code>String</code>.
	 * 
	 * @param file
	 *            the specified file
	 * @return the name of the <code>file</code>,when <code>file</code>is
	 *         <code>null</code>,return an empty string
	 */
	public static String getFileName(File file) {

		String filename = "";

		if (file != null) {

			filename = file.getName();

			int i = filename.lastIndexOf('.');// the index of last '.' in the
			// file name

			// i>0 when it's a Unix hidden file ,for example".xxx";
			// i<(filename.length()-1) when it's the last char,ie ; "xxx."
			if ((i > 0) && (i < (filename.length() - 1))) {

				// "pano.jpg" becomes "pano"; only the last extension is removed, so "a.b.jpg"
				// becomes "a.b".
				filename = filename.substring(0, i);
			}
		}

		return filename;
	}

	/**
	 * Using bubble sort to check the order by name for a <b>File </b> array ,
	 * but it doesn't use the integrality of bubble sort.
	 * 
	 * @param tempPanoFiles
	 *            the File array elements to be ordered
	 * 
	 * @return the array according to name ,ascend order
	 */
	public static File[] bubbleSortForFileArray(File[] tempPanoFiles) {

		// Names are compared without their extension, ignoring case. Index 0 is never compared and
		// is overwritten by any swap, so callers must keep no data there; arrays shorter than
		// three come back unchanged.
		int nIndex1, nIndex2, nOutTime;// the index to change the order
		boolean bChangeOrder; // a mark for changing order
		nOutTime = tempPanoFiles.length - 1;
		nIndex1 = 1;

		while (nIndex1 < nOutTime) {

			bChangeOrder = false; // an assumption

			for (nIndex2 = nOutTime - 1; nIndex2 >= nIndex1; nIndex2--) {

				if ((Utility.getFileName(tempPanoFiles[nIndex2 + 1]))
						.compareToIgnoreCase(Utility
								.getFileName(tempPanoFiles[nIndex2])) < 0) { // compare the
					// file names in order

					// element 0 serves as the swap slot
					tempPanoFiles[0] = tempPanoFiles[nIndex2 + 1];
					tempPanoFiles[nIndex2 + 1] = tempPanoFiles[nIndex2];
					tempPanoFiles[nIndex2] = tempPanoFiles[0];
					bChangeOrder = true;
				}
			}

			nIndex1++;

			if (!bChangeOrder) {

				break;// no order changing ,stop
			}
		}

		return tempPanoFiles;
	}

	/**
	 * Using bubble sort to check the order by name for a <b>String </b> ,but it
	 * doesn't use the integrality of bubble sort.
	 * 
	 * @param tempPanoFiles
	 *            the String array to be ordered
	 * 
	 * @return the array according to name ,ascend order
	 */
	public static String[] bubbleSortForStringArray(String[] tempPanoFiles) {

		int nIndex1, nIndex2, nOutTime;// the index to change the order
		boolean bChangeOrder; // a mark for changing order
		// Same bounds as bubbleSortForFileArray, but whole strings are compared, ignoring case.
		nOutTime = tempPanoFiles.length - 1;
		nIndex1 = 1;

		while (nIndex1 < nOutTime) {

			bChangeOrder = false; // an assumption

			for (nIndex2 = nOutTime - 1; nIndex2 >= nIndex1; nIndex2--) {

				if (((tempPanoFiles[nIndex2 + 1])
						.compareToIgnoreCase(tempPanoFiles[nIndex2])) < 0) { // compare
					// the
					// filenames
					// in order

					// element 0 serves as the swap slot
					tempPanoFiles[0] = tempPanoFiles[nIndex2 + 1];
					tempPanoFiles[nIndex2 + 1] = tempPanoFiles[nIndex2];
					tempPanoFiles[nIndex2] = tempPanoFiles[0];
					bChangeOrder = true;
				}
			}

			nIndex1++;

			if (!bChangeOrder) {

				break;// no order changing ,stop
			}
		}

		return tempPanoFiles;
	}

	/**
	 * Copies the content of the srcFile to dstFile.
	 * 
	 * @param srcFile
	 *            the source file
	 * @param dstFile
	 *            the destination file
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void copyFile(File srcFile, File dstFile)
			throws FileNotFoundException, IOException {

		FileInputStream fis = new FileInputStream(srcFile);
		// dstFile is created, or truncated if it exists, before any byte is copied.
		FileOutputStream fos = new FileOutputStream(dstFile);

		int tmp;

		// Copies one byte per read call.
		try {
			while ((tmp = fis.read()) != -1) {
				fos.write(tmp);
			}
		} finally {
			fis.close();
			fos.close();
		}
	}

	/**
	 * Inserts line breaks at the blanks inside the input. If the string
	 * <code>str</code> is not longer than <code>length</code> it is returned
	 * unchanged.
	 * 
	 * @param str
	 *            the specified input string
	 * @param length
	 *            the maximum number of characters in one line
	 * @param lineBreak
	 *            the string that used for new lines
	 * @return the input with terrible look formed to new line string
	 */
	public static String wrapText(String str, int length, String lineBreak) {

		if (str.length() <= length) {// the txt length is less than specified
			// char counters
			return str;
		}

		StringBuffer result = new StringBuffer(); // new string buffer
		int curPos = 0;
		int beginPos = 0;

		try {

			while (true) { // nerver break unless exception

				// Each line takes at least length characters, then extends to the next blank. With
				// length 4, "ab cd efgh" gives "ab cd" then " efgh", each followed by lineBreak;
				// the blank stays at the start of the next line.
				curPos += length - 1; // jump to next 'length' chars

				while ((str.charAt(curPos)) != ' ') {// in case of curPos

					curPos++; // jump to array overflow
				}

				result.append(str.substring(beginPos, curPos) + lineBreak);
				beginPos = curPos;
			}
		}// when curPos>=str.length() will cause
		catch (Exception e) {
			// StringIndexOutOfBoundsException,stop at that time

			// add the rest txt to result
			result.append(str.substring(beginPos) + lineBreak);
		}

		return result.substring(0);// return string convert from string buffer
	}

	/**
	 * Validates the text and replaces the blanks inside it.When the text is too
	 * long, the function will truncate the text with new line to wrap the text.
	 * It's specially used for text which contains Chinese and array index out
	 * of bounds exception will not be thrown out.
	 * <p>
	 * <strong>Performance considerations</strong>
	 * <p>
	 * Make sure that when the input text is long enough the efficiency of this
	 * method will decrease.
	 * 
	 * @param text
	 *            the text that wants to force a blank
	 * @param width
	 *            the max width of one line, it could be the label.width,
	 *            textArea.width, textPane.width.etc
	 * @param fontMetrics
	 *            the font metrics of the text the usable function is like below
	 *            two: <tt>label.getFontMetrics(label.getFont())</tt>
	 *            <tt>graphics.getFontMetrics(graphics.getFont())</tt>
	 * 
	 * @return the processed text, or <code>text</code> unchanged if any
	 *         parameter is <code>null</code> or invalid.
	 * 
	 * @see java.awt.FontMetrics
	 */
	public static String wrapText(String text, int width,
			FontMetrics fontMetrics) {

		if (text == null || width <= 0 || fontMetrics == null) {

			return text;
		}

		String result = "";

		// The whole text is measured once; if it fits, it is returned as is.
		int maxWidth = fontMetrics.stringWidth(text);

		if (maxWidth > width) {

			String tmpString = "";

			int tmpLength = 0;

			int i = 0; // the index of the origin string

			for (i = 0; i < text.length(); i++) {

				tmpString = text.substring(i, i + 1);

				result += tmpString;

				// Widths are summed per character, so the character that reaches width stays on
				// the current line and a line can exceed width by one character.
				tmpLength += fontMetrics.stringWidth(tmpString);

				if (tmpLength >= width) {

					// A fixed "\n" is inserted regardless of the platform.
					result += "\n";

					tmpLength = 0;
				}
			}
		} else {

			result = text;
		}

		return result;
	}

	/**
	 * Checks whether the selected files are exist or not in the current existed
	 * files list. If no and satisfies the maximum number limitation then add
	 * them to current files list or notify the user the reason.
	 * 
	 * @param files
	 *            the files that was checked by user
	 * @param existFilesName
	 *            current exist files name list
	 * @param existFiles
	 *            current exist file list
	 * 
	 * @return the validate files list
	 */
	public static File[] getValidateFiles(File[] files,
			Vector<String> existFilesName, Vector<File> existFiles) {

		// existFilesName and existFiles must be parallel lists of equal length, since the loop
		// indexes existFiles by the size of existFilesName.
		boolean hasSameFile = false;// whether the file is already in the
		// list, false is default

		if (files != null) {

			for (int i = 0; i < files.length; i++) {

				hasSameFile = false;

				for (int j = 0; j < existFilesName.size(); j++) {

					// A file is a repeat only when File.equals matches it; a file with the same
					// name from another folder is still added, and repeats inside files itself are
					// caught because each addition joins existFiles.
					if ((existFiles.elementAt(j)).equals(files[i])) {

						hasSameFile = true;
						break;
					}
				}

				if (!hasSameFile) {

					existFilesName.addElement(Utility.getFileName(files[i]));
					existFiles.addElement(files[i]);
				}
			}
		}

		// Both vectors keep every added file, but the returned array holds at most the first 100.
		fileArray = vectorToArray(existFiles);

		return fileArray;
	}

	/**
	 * Adds the selected files to the current existed files list and returns
	 * the list, limited to the maximum number of files.
	 * 
	 * @param files
	 *            the files that was checked by user
	 * @param existFiles
	 *            current exist file list
	 * 
	 * @return the validate files list
	 */
	public static File[] getValidateFiles(File[] files, Vector<File> existFiles) {

		// When files is null the vector is unchanged and its first 100 entries are returned.
		if (files != null) {

			for (int i = 0; i < files.length; i++) {

				existFiles.addElement(files[i]);
			}
		}

		fileArray = vectorToArray(existFiles);

		return fileArray;
	}

	/**
	 * The method validate all the files under the specified folder and find out
	 * the available pano files.
	 * 
	 * @param foldFile
	 *            the folder file
	 * @return all the available pano files under the specified folder
	 */
	public static File[] getValidateFiles(File foldFile, Vector<File> panoFiles) {

		File[] files = foldFile
				.listFiles(ImageFileFilter.FILTER_CEILING_FLOOR_IMAGE);

		if ((files != null) && (files.length > 0)) {

			// The new vector replaces the parameter only locally, so the caller's vector is not
			// filled; when the folder has no match, the passed vector is converted instead.
			panoFiles = new Vector<File>(files.length);

			for (int i = 0; i < files.length; i++) {

				if (!files[i].isDirectory()) {

					// Only non-directory entries are kept.
					panoFiles.add(files[i]);
				}
			}
		}

		fileArray = vectorToArray(panoFiles);

		return fileArray;
	}

	/**
	 * Controls only the dialog in vectorToArray; getFiles shows its dialog regardless.
	 */
	private static boolean isWarningShow = true;

	public static void setWarningShow(boolean isWarningShow) {
		Utility.isWarningShow = isWarningShow;
	}

	public static boolean isWarningShow() {
		return isWarningShow;
	}

	/**
	 * 将vector转成File数组。
	 * 
	 * @param panoFiles
	 *            要转换的文件列表。
	 * @return 返回File数组，最多包含100个文件。
	 */
	public static File[] vectorToArray(Vector<File> panoFiles) {

		int count = panoFiles.size();

		// Lists above 100 are cut to their first 100 entries, after an optional information
		// dialog.
		if (count > 100) {

			if (isWarningShow) {

				JOptionPane
						.showMessageDialog(
								null,
								PWToolkit
										.wrapText(
												"#0701001 "
														+ MultiLanguage
																.getString("dialog.info.0701001"),
												Config.MESSAGE_WRAP_LENGTH), MultiLanguage
										.getString("title"),
								JOptionPane.INFORMATION_MESSAGE);
			}

			count = 100;
		}

		File[] files = new File[count];

		if (panoFiles != null) {// not null

			for (int i = 0; i < count; i++) {

				files[i] = panoFiles.elementAt(i);
			}

			return files;
		}

		return null;
	}

	private static Vector<File> result = new Vector<File>();

	/**
	 * 通过给定一个目标（文件或文件夹）获得所有的全景图像文件。
	 * 
	 * @param file
	 *            输入的文件或文件夹。
	 * @return 返回所有符合条件的全景图像文件数组。
	 */
	public static File[] getFiles(File file) {

		File[] files = null;

		// A single file is returned without passing through the image filter; only the direct
		// children of a directory are filtered and listed, one level deep.
		if (file.isDirectory()) {

			files = file.listFiles(ImageFileFilter.FILTER_CEILING_FLOOR_IMAGE);
		} else {

			files = new File[1];
			files[0] = file;
			System.out.println("not a directory");
		}

		// An unreadable directory lists null, which gives no files.
		int length = files == null ? 0 : files.length;

		// Over 100 files, the dialog is always shown and the first 100 in listing order are kept.
		if (length > 100) {

			JOptionPane
					.showMessageDialog(
							null,
							PWToolkit
									.wrapText(
											"#0701001 "
													+ MultiLanguage
															.getString("dialog.info.0701001"),
											Config.MESSAGE_WRAP_LENGTH),
							MultiLanguage.getString("title"),
							JOptionPane.INFORMATION_MESSAGE);
			length = 100;
		}

		File[] tempFile = new File[length];

		for (int i = 0; i < length; i++) {

			tempFile[i] = files[i];
		}

		return tempFile;
	}

	/**
	 * 判断图片后缀是否为支持的图片格式("jpg", "jpeg", "tif", "tiff", "bmp", "png", "tga")。
	 * 
	 * @param suffix
	 *            图片后缀。
	 * @return 是否支持该格式，是返回true，否返回false。
	 */
	public static boolean checkImageFormat(String suffix) {

		// suffix is expected without the dot, as getFileSuffix returns it; an empty suffix returns
		// false and null throws.
		if (!suffix.equalsIgnoreCase("jpg") && !suffix.equalsIgnoreCase("jpeg")
				&& !suffix.equalsIgnoreCase("tif")
				&& !suffix.equalsIgnoreCase("tiff")
				&& !suffix.equalsIgnoreCase("bmp")
				&& !suffix.equalsIgnoreCase("png")
				&& !suffix.equalsIgnoreCase("tga")) {

			return false;
		}

		return true;
	}

	public static void main(String[] args) {

	}
}
