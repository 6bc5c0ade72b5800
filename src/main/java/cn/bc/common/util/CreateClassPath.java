/*
 * Prints Windows batch lines that append every jar in a fixed set of directories to CLASSPATH.
 */
package cn.bc.common.util;

import java.io.File;

public class CreateClassPath {

	public static void main(String[] argv) {
		try {
			// lib目录和应用项目classes目录
			String paths = "D:\\work\\project\\SmsGateWay\\source\\lib\\beanutils;"
					+ "D:\\work\\project\\SmsGateWay\\source\\lib\\csv;"
					+ "D:\\work\\project\\SmsGateWay\\source\\lib\\dbcp;"
					+ "D:\\work\\project\\SmsGateWay\\source\\lib\\dom4j;"
					+ "D:\\work\\project\\SmsGateWay\\source\\lib\\http_client;"
					+ "D:\\work\\project\\SmsGateWay\\source\\lib\\log4j;"
					+ "D:\\work\\project\\SmsGateWay\\source\\lib\\oracle_driver;"
					+ "D:\\work\\project\\SmsGateWay\\source\\lib\\spring;"
					+ "D:\\work\\project\\SmsGateWay\\source\\lib\\xml;"
					+ "D:\\work\\project\\SmsGateWay\\source\\output";

			String[] pathArray = paths.split(";");

			String classPath = "";
			for (int i = 0; pathArray != null && i < pathArray.length; i++) {
				String str = pathArray[i];

				File file = new File(str);
				// listFiles returns null for a missing or non-directory path, which the loop
				// treats as empty.
				File[] subFiles = file.listFiles();
				for (int j = 0; subFiles != null && j < subFiles.length; j++) {

					File tempFile = subFiles[j];
					// indexOf matches .jar anywhere in the name, so a file like a.jar.bak is
					// included too.
					if (tempFile.isFile()
							&& tempFile.getName().indexOf(".jar") != -1) {
						// !CLASSPATH! is batch delayed expansion, so each line sees the value set
						// by the previous one.
						classPath += "set CLASSPATH=!CLASSPATH!;" + str + "\\"
								+ tempFile.getName() + ";";
						classPath += "\r\n";
					}
				}

			}
			System.out.println(classPath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
