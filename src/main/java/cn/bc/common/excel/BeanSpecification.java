/*
 * Holds one bean mapping read from the import XML: the target class name, the header and data
 * start rows, the create-table flag, and its properties kept in two maps keyed by property name.
 * addProperty fills both maps at once, and getPropertyNameByValue then maps an Excel header text
 * back to a property name.
 */
package cn.bc.common.excel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * xml配置中的一个bean：类名，表头行号，数据起始行号（都从0开始），是否建表，以及各属性
 */
public class BeanSpecification {
	private String className;
	private int head;
	private int from;
	private boolean createTable;
	/** 属性名 -- PropertySpecification */
	private Map property = new HashMap();
	/** 属性名 -- 表头文字 */
	private Map<String, String> nv = new HashMap<String, String>();

	/**
	 * A second property with the same name replaces the first in both maps.
	 */
	public void addProperty(PropertySpecification prop) {
		property.put(prop.getName(), prop);
		nv.put(prop.getName(), prop.getValue());
	}

	/**
	 * 按表头文字找属性名，找不到时返回null
	 */
	public String getPropertyNameByValue(String value) {
		// Linear scan of the name-to-header map; if two properties share one header text, the one
		// returned depends on HashMap iteration order.
		for (Iterator<Map.Entry<String, String>> it = nv.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> e = it.next();
			if (e.getValue().equals(value))
				return e.getKey();
		}
		return null;
	}

	public Map getProperty() {
		return property;
	}

	public Map<String, String> getNv() {
		return nv;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getHead() {
		return head;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public boolean isCreateTable() {
		return createTable;
	}

	public void setCreateTable(boolean createTable) {
		this.createTable = createTable;
	}
}
