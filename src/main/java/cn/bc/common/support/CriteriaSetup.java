package cn.bc.common.support;

import java.util.Map;

import org.hibernate.Criteria;

/**
 * 查询条件设置器
 * 
 * 
 */
public abstract class CriteriaSetup {
	/**
	 * 对查询条件进行设置
	 */
	public abstract void setup(Criteria c, Map filters);
}
