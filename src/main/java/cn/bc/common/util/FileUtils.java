/*
 * Reads and writes whole files as raw bytes or as strings in a chosen character encoding.
 * readFromFile builds on readBytesFromFile, and getFileNames lists a directory's entries filtered
 * by name suffix.
 */
package cn.bc.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *       file.length()返回的字节长度可能大于 string length
 *       *****************************
 *       有中文时，write file的字节数组一定不要转换NEW STRING可能会导致乱码
 *       
 *       如果字符串编码为GBK
 *       
 *       header=/ax/:  length=5
 *       msgBody=WXYZ: len=4
 *       合计9个字节
	     以Binary方式写入，生成文件的大小=9个字节
     	 但是，如果采用new String(byte)，然后写入就不是这样了 
     	*****************************
     	
     	readFromFile 方法返回值字符串， 
     	如果用 new String(byteBufferArray,charcterEncoding)
     	可能有乱码，建议尽量使用 readBytesFromFile得到字节数据信息并进行    	
     	转换处理，如通过servlet print out字节信息进行客戶端展现
 * </pre>
 */
public class FileUtils {
	/**
	 * 把字符串按指定编码写出到文件
	 * 
	 * @param filePath
	 * @param str
	 * @param charcterEncoding
	 * @throws Exception
	 */
	public static void writeToFile(String filePath, String str,
			String charcterEncoding) throws Exception {

		FileOutputStream fos = null;
		try {
			// Overwrites any existing file; a null str leaves an empty file.
			fos = new FileOutputStream(new File(filePath));

			if (str != null) {
				if (charcterEncoding != null && charcterEncoding.length() > 0) {
					fos.write(str.getBytes(charcterEncoding));
				} else {
					// With no encoding given, the platform default charset is used.
					fos.write(str.getBytes());
				}
			}

		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex1) {
				}
			}
		}
	}

	/**
	 * 得到二进制byte[]信息
	 * 
	 * @param filePath
	 * @throws Exception
	 */
	public static byte[] readBytesFromFile(String filePath) throws Exception {
		FileInputStream fis = null;

		// The buffer size only sets the read chunk; a file of any length is collected by the
		// ByteArrayOutputStream.
		byte byteBuffer[] = new byte[1028];
		byte retBytes[] = null;
		int len = 0;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			File f = new File(filePath);
			if (!f.exists()) {
				// A missing path returns null rather than throwing.
				return null;
			}

			fis = new FileInputStream(f);

			// read returns -1 at end of stream; len starts at 0, so the loop runs at least once.
			while (len != -1) {
				len = fis.read(byteBuffer);

				if (len > 0) {
					bos.write(byteBuffer, 0, len);
				}
			}

			retBytes = bos.toByteArray();

			return retBytes;
		}

		finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex1) {
				}
			}

			// Closing a ByteArrayOutputStream has no effect; its bytes were already copied.
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception ex1) {
				}
			}

		}
	}

	/**
	 * 从文件中读出内容，并按指定编码转换为字符串
	 * 
	 * @param filePath
	 * @param charcterEncoding
	 * @return
	 * @throws Exception
	 */
	public static String readFromFile(String filePath, String charcterEncoding)
			throws Exception {
		String retStr = "";

		byte byteBufferArray[] = null;

		byteBufferArray = readBytesFromFile(filePath);

		// A missing file gives an empty string, so callers cannot tell it apart from an empty
		// file.
		if (byteBufferArray != null) {
			if (charcterEncoding != null && charcterEncoding.length() > 0) {
				retStr = new String(byteBufferArray, charcterEncoding);
			} else {
				retStr = new String(byteBufferArray);
			}
		}

		return retStr;
	}

	/**
	 * 得到某个文件夹下某个文件扩展名的文件绝对路径列表
	 * 
	 * @param dir
	 * @param includeFileExtNames
	 *            包括的文件扩展名列表,使用";"分开
	 * @return
	 * @throws Exception
	 */
	public static List getFileNames(String dir, String includeFileExtNames)
			throws Exception {
		List list = new ArrayList();

		File file = new File(dir);

		File[] files = file.listFiles();

		String[] includeExtNameArray = null;
		if (includeFileExtNames != null && includeFileExtNames.length() > 0) {
			includeExtNameArray = includeFileExtNames.split(";");
		}

		for (int i = 0; files != null && i < files.length; i++) {
			File tempFile = files[i];

			String fileName = tempFile.getAbsolutePath();

			boolean include = false;
			// With a null or empty includeFileExtNames nothing matches, so the result is empty.
			for (int j = 0; includeExtNameArray != null
					&& j < includeExtNameArray.length; j++) {
				String str = includeExtNameArray[j];
				if (str != null && str.length() > 0) {
					// Matching is a plain suffix test on the absolute path, so txt matches a.txt
					// and also atxt, and directories whose names end with a listed suffix are
					// included too.
					if (fileName.endsWith(str)) {
						include = true;
						break;
					}
				}
			}

			if (include) {
				list.add(fileName);
			}
		}

		return list;
	}

}
