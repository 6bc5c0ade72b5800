/*
 * Parses the import XML into a BeansSpecification, building one BeanSpecification per bean element
 * and one PropertySpecification per property element inside it. Any failure, from XML parsing to
 * number conversion, comes out as an IllegalArgumentException carrying the cause. The stream is
 * read but not closed here.
 */
package cn.bc.common.excel;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 解析Excel导入的xml配置，例如：
 * <pre>
 * &lt;beans&gt;
 *   &lt;bean class="cn.bc.common.excel.Bean" head="0" from="1" createTable="true"&gt;
 *     &lt;property name="name" value="姓名" type="java.lang.String" dbtype="varchar(50)"/&gt;
 *     &lt;property name="birthday" value="生日" type="java.util.Date" dbtype="datetime"/&gt;
 *   &lt;/bean&gt;
 * &lt;/beans&gt;
 * </pre>
 * value为Excel表头文字，head为表头行号，from为数据起始行号（都从0开始）
 */
public class BeansSpecificationUtil {
	public static BeansSpecification getBeans(InputStream xmlStream) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlStream)
					.getDocumentElement();
			BeansSpecification beans = new BeansSpecification();
			// getElementsByTagName matches descendants at any depth, so nested bean or property
			// elements are picked up as well.
			NodeList beanList = root.getElementsByTagName("bean");
			for (int i = 0; i < beanList.getLength(); i++) {
				Element e = (Element) beanList.item(i);
				BeanSpecification bean = new BeanSpecification();
				bean.setClassName(e.getAttribute("class"));
				// A missing attribute reads as an empty string and parseInt of it throws, so head
				// and from are required.
				bean.setHead(Integer.parseInt(e.getAttribute("head")));
				bean.setFrom(Integer.parseInt(e.getAttribute("from")));
				// parseBoolean gives false for a missing attribute or any text other than true,
				// ignoring case.
				bean.setCreateTable(Boolean.parseBoolean(e.getAttribute("createTable")));
				NodeList props = e.getElementsByTagName("property");
				for (int j = 0; j < props.getLength(); j++) {
					Element p = (Element) props.item(j);
					PropertySpecification prop = new PropertySpecification();
					prop.setName(p.getAttribute("name"));
					prop.setValue(p.getAttribute("value"));
					prop.setType(p.getAttribute("type"));
					prop.setDbtype(p.getAttribute("dbtype"));
					bean.addProperty(prop);
				}
				beans.addBean(bean);
			}
			return beans;
		} catch (Exception e) {
			throw new IllegalArgumentException("bad bean mapping xml: " + e.getMessage(), e);
		}
	}
}
