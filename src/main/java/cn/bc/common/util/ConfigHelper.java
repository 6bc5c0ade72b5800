/*
 * Loads properties files found either as a URL or as a classpath resource, and turns them into
 * lists of key=value lines. getConfigProperties opens the stream through locateConfig and closes
 * it after loading. getLines lists every entry, and getNoLines lists the entries of one file whose
 * keys are missing from another. main prints such a list before and after sorting.
 */
package cn.bc.common.util;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class ConfigHelper {

	public ConfigHelper() {
	}

	public static void main(String[] args) {
		try {
			List list = getLines("test1.properties");
			for (int i = 0; list != null && i < list.size(); i++) {
				System.out.println(list.get(i));
			}

			System.out.println("=============sorted");

			String[] strArray = getStringArrayFromList(list);
			if (strArray != null) {
				Arrays.sort(strArray);
			}
			for (int i = 0; strArray != null && i < strArray.length; i++) {
				System.out.println(strArray[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static final Properties getConfigProperties(String path)
			throws Exception {
		Properties properties = new Properties();
		InputStream is = getConfigStream(path);
		try {
			properties.load(is);
		} finally {
			is.close();
		}
		return properties;
	}

	public static final InputStream getConfigStream(String path)
			throws Exception {
		// Throws instead of returning null when neither form locates the file.
		URL url = locateConfig(path);
		if (url == null) {
			throw new Exception("Unable to locate config file: " + path);
		} else {
			return url.openStream();
		}
	}

	public static final URL locateConfig(String path) {
		try {
			// A path that parses as a URL, such as one with a file: scheme, is used directly;
			// anything else, like a bare name, is looked up as a classpath resource.
			return new URL(path);
		} catch (MalformedURLException mue) {
			return findAsResource(path);
		}
	}

	/**
	 * Tries the thread context class loader, then this class's loader, then the system loader, and
	 * returns null if none finds the resource.
	 */
	private static final URL findAsResource(String path) {
		URL url = null;
		ClassLoader contextClassLoader = Thread.currentThread()
				.getContextClassLoader();
		if (contextClassLoader != null)
			url = contextClassLoader.getResource(path);
		if (url != null)
			return url;
		url = ConfigHelper.class.getClassLoader().getResource(
				path);
		if (url != null)
			return url;
		url = ClassLoader.getSystemClassLoader().getResource(path);
		return url;
	}

	public static List getNoLines(String sourceFilePath, String destFilePath)
			throws Exception {
		List retList = new ArrayList();
		String line = "";
		Properties sourceProperties = getConfigProperties(sourceFilePath);
		Properties destProperties = getConfigProperties(destFilePath);
		// Properties enumeration order is unspecified, so the lines come back unordered; for
		// example, source {a=1} and dest {a=2,b=3} give just b=3.
		for (Enumeration destPropertiesKeys = destProperties.keys(); destPropertiesKeys
				.hasMoreElements();) {
			String key = (String) destPropertiesKeys.nextElement();
			if (!sourceProperties.containsKey(key)) {
				line = key + "=" + destProperties.getProperty(key);
				retList.add(line);
			}
		}

		return retList;
	}

	public static List getLines(String sourceFilePath) throws Exception {
		List retList = new ArrayList();
		String line = "";
		Properties sourceProperties = getConfigProperties(sourceFilePath);
		for (Enumeration sourcePropertiesKeys = sourceProperties.keys(); sourcePropertiesKeys
				.hasMoreElements();) {
			String key = (String) sourcePropertiesKeys.nextElement();
			line = key + "=" + sourceProperties.getProperty(key);
			retList.add(line);
		}

		return retList;
	}

	/**
	 * Returns null, not an empty array, for a null or empty list.
	 */
	public static String[] getStringArrayFromList(List list) throws Exception {
		String strArray[] = null;
		if (list != null && list.size() > 0) {
			Object objArray[] = list.toArray();
			strArray = new String[objArray.length];
			for (int i = 0; i < strArray.length; i++) {
				strArray[i] = (String) objArray[i];
			}

			return strArray;
		} else {
			return strArray;
		}
	}
	
	
}
