/*
 * Runs a console check: prints twenty timestamps from DateUtils, 100 ms apart, then prints a
 * string after replacing one literal with another; any exception is printed and logged.
 */
package cn.bc.common.test;

import cn.bc.common.util.DateUtils;

import java.util.Date;

import org.apache.log4j.Logger;

public class Test {
	private static Logger logger = Logger.getLogger(Test.class.getName());

	public static void main(String[] args) {
		try {
			for (int i = 0; i < 20; i++) {
				String str = DateUtils.toDateTimeStr(new Date(), "yyyyMMddhhmmssSSSS");
				System.out.println(str);
				Thread.sleep(100);
			}

			String xmlStr = "<~{G)JU1jV>~}>0</~{G)JU1jV>~}>abc";
			xmlStr = xmlStr.replace("<~{G)JU1jV>~}>0</~{G)JU1jV>~}>", "<~{G)JU1jV>~}>1</~{G)JU1jV>~}>");
			System.out.println(xmlStr);

		} catch (Exception ex) {
			ex.printStackTrace();

			logger.info(ex);
		}
	}

	public void test() {
		logger.error("test");
	}
}
