/*
 * Declares three policy-number generators, each keyed by company and product strings.
 */
package cn.bc.common.dao;

public interface DataCodeGenerateDao {
	//保单生成-标准
	public String getPolicyNo(String company,String product) throws Exception;
	//保单生成-长保单
	public String getPolicyNoLong(String company,String product) throws Exception;
	//保单生成-上海长保单
	public String getPolicyNoLongX(String company,String product) throws Exception;
}
