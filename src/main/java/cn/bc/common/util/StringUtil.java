/*
 * String helpers; one static Random serves all digit generation.
 */
package cn.bc.common.util;

import java.util.Random;

/**
 * 字符串工具
 */
public class StringUtil {
	private static Random random = new Random();

	/**
	 * 把str截取为前targetCount个字符并加上more；不超长或targetCount不大于0时原样返回
	 */
	public static String subContent(String str, Integer targetCount, String more) {
		if (str == null || targetCount == null || targetCount.intValue() <= 0
				|| str.length() <= targetCount.intValue())
			return str;
		// For abcdef with 3 and "...", the result is abc...; a null more adds nothing.
		return str.substring(0, targetCount.intValue()) + (more == null ? "" : more);
	}

	/**
	 * 生成n位随机数字串
	 */
	public static String createRandom(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			// Each position is a digit from 0 to 9, so leading zeros occur, and n of 0 or less
			// gives an empty string.
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
