/*
 * Maps card-type codes to display names through two static tables that the static block fills
 * once, when the class loads. getValue reads map, which holds both the long codes and the
 * single-digit codes "0" to "5". getAll builds its CardVo list from mapNew, which holds only the
 * long codes. Nothing in this class writes either table after loading.
 */
package cn.bc.common.card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardUtil {
	/**
	 * Lookup table for getValue; a name can sit under two codes, for example "0" and "1170010001"
	 * give the same name, so names do not identify a code.
	 */
	static Map<String, String> map = new HashMap<String, String>();
	/**
	 * Long codes only; getAll lists exactly these entries.
	 */
	static Map<String, String> mapNew = new HashMap<String, String>();
	static{
		 //类型标识
		  map.put("1170010001","身份证");
		  map.put("1170010002","军官证");
		  map.put("1170010003","军官退休证");
		  map.put("1170010004","护照");
		  map.put("1170010005","户口簿");
		  map.put("1170010006","军人证");
		  map.put("1170010007","学生证");
		  map.put("1170010008","驾驶证");
		  map.put("1170010009","台胞证");
		  map.put("1170010010","少儿证");
		  map.put("1170010052","香港居民身份证");
		  map.put("1170010053","澳门居民身份证");
		  map.put("1170010011","个人其他");
		  // Single-digit codes sit only in map, so getAll never returns them.
		  map.put("0", "身份证");
		  map.put("1", "护照");
		  map.put("2", "军官证");
		  map.put("3","港澳回乡");
		  map.put("4","台胞");
		  map.put("5","其他");
		  mapNew.put("1170010001","身份证");
		  mapNew.put("1170010002","军官证");
		  mapNew.put("1170010003","军官退休证");
		  mapNew.put("1170010004","护照");
		  mapNew.put("1170010005","户口簿");
		  mapNew.put("1170010006","军人证");
		  mapNew.put("1170010007","学生证");
		  mapNew.put("1170010008","驾驶证");
		  mapNew.put("1170010009","台胞证");
		  mapNew.put("1170010010","少儿证");
		  mapNew.put("1170010052","香港居民身份证");
		  mapNew.put("1170010053","澳门居民身份证");
		  mapNew.put("1170010011","个人其他");
	}
	public static String getValue(String code){
		// Returns null for any code not in map, including a null code.
		return map.get(code);
	}
	/**
	 * 返回mapNew中的全部证件类型
	 * 
	 * @return 证件列表
	 */
	public static List<CardVo> getAll(){
		// HashMap iteration order is unspecified, so the list order is not sorted by code and may
		// differ between runs.
		Set set=mapNew.entrySet();
		Iterator iterator=set.iterator();
		List<CardVo> list=new ArrayList<CardVo>();
		while(iterator.hasNext()){
			Map.Entry m=(Map.Entry)iterator.next();
			// Each entry gets its own CardVo, so callers can edit or drop list items without
			// touching the tables.
			CardVo card=new CardVo();
			card.setCardCode((String)m.getKey());
			card.setCardName((String)m.getValue());
			list.add(card);
		}
		return list;
	}
	
	public static void main(String[] args) {
		System.out.println(getValue("1170010003"));
	}
}
