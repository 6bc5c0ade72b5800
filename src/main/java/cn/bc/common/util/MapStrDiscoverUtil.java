package cn.bc.common.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * This holds one map per instance. str2Map adds to it rather than replacing it, so repeated calls
 * accumulate keys.
 */
public class MapStrDiscoverUtil {
	private Map<String, String> tempMap = new HashMap<String, String>();

	public void addAttr(String key, String value) {
		tempMap.put(key, value);
	}

	public String getAttr(String key) {
		return tempMap.get(key);
	}
	/*
	 * 功能：把以splitCharOne，splitCharTwo符分割的字符串转为一个map，其中splitCharOne用以分割多个key：value
	 * 对，splitCharTwo用以分割key，value
	 * 例如如果输入的字符串为width:22,height:33，且splitCharOne， splitCharTwo为“,”，“:”,则此函数得到的map中
	 * 增加width:22,height:33两个键值对
	 * 
	 * @param strOrig：原字符串
	 * 
	 * @param splitCharOne
	 * 
	 * @param splitCharTwo
	 * @return:转换后的map，原字符串为空时返回null
	 */

	public Map str2Map(String strOrig, String splitCharOne, String splitCharTwo) {
		// Blank input returns null, not an empty map.
		if (StringUtils.isBlank(strOrig))
			return null;
		String[] ary = StringUtils.split(strOrig, splitCharOne);
		for (String str : ary) {
			// splitCharTwo is taken literally, while the outer split treats its characters as a
			// set of separator chars. Only the first two pieces are kept, so "a:b:c" stores a -> b.
			String[] tempStr = str.split(Pattern.quote(splitCharTwo));
			if (tempStr != null) {
				if (tempStr.length == 1) {
					tempMap.put(tempStr[0], "");
				} else {
					tempMap.put(tempStr[0], tempStr[1]);
				}
			}
		}
		return tempMap;
	}

	public String map2StrX(Map map, String splitCharOne, String splitCharTwo) {
		Iterator it = map.entrySet().iterator();
		String str = "";
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			// Every pair ends with splitCharOne and the trailing one is trimmed afterwards. Order
			// follows the map's iteration order.
			str += entry.getKey() + splitCharTwo + entry.getValue()
					+ splitCharOne;
		}
		return StringUtils.removeEnd(str, splitCharOne);
	}

	public String map2Str(String splitCharOne, String splitCharTwo) {
		return map2StrX(tempMap, splitCharOne, splitCharTwo);
	}

	/**
	 * 功能：将Map转为形如key=value的字符串数组
	 * 
	 * @param map
	 */
	public static String[] map2Array(Map map) {
		// The array is sized from size() before iterating, so the map must not change during the
		// call.
		String[] array = new String[map.size()];
		Iterator it = map.entrySet().iterator();
		String str = "";
		int i = 0;
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			str = entry.getKey() + "=" + entry.getValue();
			array[i] = str;
			i++;
		}
		return array;
	}

	public Map<String, String> getTempMap() {
		return tempMap;
	}
}
