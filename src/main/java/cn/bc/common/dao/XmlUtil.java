package cn.bc.common.dao;

/**
 * Converts between XML text and a parsed object; the type of the parsed object depends on the
 * implementation.
 */
public interface XmlUtil {
	/**
	 * 解析xml文件（解析原理根据情况可能是DOM、JDOM、DOM4J等）
	 * 
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public Object parseXmlFile(String fileName) throws Exception;

	/**
	 * 解析xml字符串（解析原理根据情况可能是DOM、JDOM、DOM4J等）
	 * 
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public Object parse(String xml) throws Exception;
	
	/**
	 * 获取xml字符串（解析原理根据情况可能是DOM、JDOM、DOM4J等）
	 * 
	 * @param o
	 * @return
	 * @throws Exception
	 */
	public String getXml(Object o) throws Exception;
}
