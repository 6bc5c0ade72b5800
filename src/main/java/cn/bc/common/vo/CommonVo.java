/*
 * Holds one table row as values keyed by lower-cased field name. fieldNames keeps the order in
 * which fields were set, and pkFieldNames marks the key fields. A value is read by name, or by
 * position, which is first turned into a name through fieldNames. getUnPkFieldNames filters
 * fieldNames through isPkField.
 */
package cn.bc.common.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：对通用表数据加以封装
 */
public class CommonVo {
	private Map values = new HashMap();
	private String tableName;// 表名字
	private List pkFieldNames;// 主键字段集合
	private List fieldNames = new ArrayList();// 表数据域字段列表
	
	
	public List getFieldNames() {
		return fieldNames;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String string) {
		tableName = string;
	}
	
	
	/**通过字段名获取指定字段的值
	 * @param fieldName
	 * @return 字段值，不存在则返回null
	 * @throws Exception
	 */
	public Object getFieldValue(String fieldName)throws Exception
	{
		// Lower-casing here matches the key setField stored, so "ID" and "id" read the same value;
		// a null name throws NullPointerException.
		return values.get(fieldName.toLowerCase());
	}
	/**设置字段值*/
	public void setField(String fieldName,Object fieldValue)throws Exception
	{
		// The name is appended even when the value is null, so the field keeps a position and
		// reads back as null; setting the same name twice adds it to fieldNames twice.
		fieldNames.add(fieldName.toLowerCase());
		if(fieldValue != null)
		{
			values.put(fieldName.toLowerCase(),fieldValue);
		}
	}
	public Object getFieldValue(int fieldIndex)throws Exception
	{
		return getFieldValue(getFieldNameByIndex(fieldIndex));
	}
	/**向通用数据表里添加字段数据，用此种方式添加，则字段是无名字的，只有序列
	 * @param fieldValue
	 * @throws Exception
	 */
	public void setField(Object fieldValue)throws Exception
	{
		// The generated name uses the count before adding, e.g. with two fields already set the
		// new one is stored as "untitledfieldname_2".
		String fieldName = "unTitledFieldName_"+fieldNames.size();
		this.setField(fieldName,fieldValue);	
	}
	
	/**
	 * 根据索引获得字段名字
	 * @param index
	 * @return 字段名字
	 * @throws Exception
	 */
	public String getFieldNameByIndex(int index)throws Exception
	{
		String retStr = "";
		if(index < fieldNames.size())
		{
			retStr=(String)fieldNames.get(index);
		}
		else
		{
			throw new Exception("index is greate fields "+fieldNames.size());
		}
		return retStr;
	}
	
	
	/**判定指定字段是否为主键 
	 * @param fieldName 被判定字段名称
	 * @return 是否为主键，true则是主键，false则不是
	 */
	public boolean isPkField(String fieldName)
	{
		boolean bRet = false;
		for(int i=0;pkFieldNames!=null && i<pkFieldNames.size();i++)
		{
			// The comparison is case-sensitive while fieldNames holds lower-case names, so key
			// names must be lower case to be left out by getUnPkFieldNames.
			if(fieldName.equals(pkFieldNames.get(i)))
			{
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	
	/**获得非主键字段
	 * @return 非主键字段名列表
	 */
	public List getUnPkFieldNames()
	{
		List list = new ArrayList();
		for(int i=0;fieldNames!=null && i<fieldNames.size();i++)
		{
			String str =(String)fieldNames.get(i);
			if(!isPkField(str))
			{
				list.add(str);
			}
		}
		return list;
	}
	
	
	/**
	 * 获取值
	 */
	public Map getValues() {
		return values;
	}
	public void setValues(Map map) {
		this.values = map;
	}


	public List getPkFieldNames() {
		return pkFieldNames;
	}

	public void setPkFieldNames(List list) {
		pkFieldNames = list;
	}

}
