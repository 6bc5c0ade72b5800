/*
 * Thin wrappers over SimpleDateFormat; each call builds its own formatter, so calls share no
 * formatter state, and parsing stays lenient by default.
 */
package cn.bc.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与字符串的相互转换
 */
public class DateUtils {
	/**
	 * 按pattern把日期格式化为字符串
	 */
	public static String toDateTimeStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按pattern把字符串解析为日期，格式不符时抛出ParseException
	 */
	public static Date strToSysDate(String str, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(str);
	}
}
