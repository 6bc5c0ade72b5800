/*
 * Edits string lists in place: dropping later duplicates, dropping blank entries, and removing
 * every occurrence of given values.
 */
package cn.bc.common.util;

import java.util.Hashtable;
import java.util.List;

/**
 * 功能说明：对字符串列表操作的工具类
 * 
 */
public class StringListUtils {
	/**
	 * 功能：去掉字符串列表中的重复元素
	 * 
	 * @param strList
	 * @throws Exception
	 */
	public static void removeRepeat(List strList) throws Exception {
		Hashtable ht = new Hashtable();// 用以记录已出现过的元素
		for (int i = 0; i < strList.size(); i++) {
			// Keeps the first occurrence; after a removal i steps back so the element shifted into
			// slot i is checked. A null element throws, as Hashtable rejects null keys.
			if (ht.containsKey(strList.get(i))) {
				strList.remove(i);
				i--;
			} else {
				ht.put(strList.get(i), "");
			}
		}
		ht.clear();
	}

	/**
	 * 功能：去掉字符串列表中的空字符串
	 * 
	 * @param strList
	 * @throws Exception
	 */
	public static void removeBlankString(List strList) throws Exception {
		String str = null;

		// Walking backward keeps the indices of unvisited elements stable; whitespace-only entries
		// count as blank.
		for (int i = strList.size() - 1; i > -1; i--) {
			str = (String) strList.get(i);
			if (str.trim().length() == 0)
				strList.remove(i);
		}
	}

	/**
	 * 功能：从strList中删除removedList中的元素，如果strList中没有此元素则不删除 such as: strList
	 * 1,3,2,5,4 removedList 2,5 则strList 变为 1,3,4
	 * 
	 * @param strList
	 * @throws Exception
	 */
	public static void removeFromList(List strList, List removedList)
			throws Exception {
		if (strList == null || removedList == null)
			return;

		// Every occurrence of each removed value goes, matched with equals, so 1,2,1 minus 1
		// leaves 2.
		for (int i = 0; removedList != null && i < removedList.size(); i++) {
			for (int j = strList.size() - 1; j > -1; j--) { // 从后往前删除，避免下标错位
				if (strList.get(j).equals(removedList.get(i)))
					strList.remove(j);
			}
		}
	}
}
