/*
 * Plain holder for one property mapping: the field name, the Excel header text in value, and the
 * Java and database types as strings, all filled from XML attributes by BeansSpecificationUtil.
 */
package cn.bc.common.excel;

/**
 * xml配置中的一个属性：字段名，Excel表头文字，Java类型及数据库类型
 */
public class PropertySpecification {
	private String name;
	private String value;
	private String type;
	private String dbtype;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDbtype() {
		return dbtype;
	}

	public void setDbtype(String dbtype) {
		this.dbtype = dbtype;
	}
}
