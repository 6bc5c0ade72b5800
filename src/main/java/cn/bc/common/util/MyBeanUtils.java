/*
 * Copies bean properties through Commons BeanUtils, either from one object to another or from each
 * element of a list into a fresh instance of a given class. Before copying, each entry point
 * registers converters with the shared ConvertUtils registry. These make a Date or BigDecimal
 * property that cannot be converted come out as null instead of raising an error. The
 * registrations are not undone, so they also apply to later BeanUtils calls that use the same
 * registry.
 */
package cn.bc.common.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.apache.commons.beanutils.converters.DateConverter;

/**
 * 功能说明：将源对象中的属性值赋值到目标对象中
 *    
 */
public class MyBeanUtils {

	/**
	 * 功能：将orig中的属性值赋值到dest中
	 * 
	 * @param dest
	 *            目标对象
	 * @param orig
	 *            源对象
	 * @throws Exception
	 */
	public static void copyProperties(Object dest, Object orig) throws Exception {
		// 增加对Date 日期类型的转换支持
		Date defaultValue = null;
		DateConverter converter = new DateConverter(defaultValue);
		ConvertUtils.register(converter, Date.class);

		// 增加对java.math.BigDecimal 类型的转换支持
		BigDecimalConverter bigDecimalConverter = new BigDecimalConverter(null);
		ConvertUtils.register(bigDecimalConverter, BigDecimal.class);

		BeanUtils.copyProperties(dest, orig);
	}

	/**
	 * 功能：将orig中的对象逐个复制为POJO列表，这里destClassName为实体类的类名
	 * 
	 * @param orig
	 * @param destClassName
	 * @return
	 * @throws Exception
	 */
	public static List copyList(List orig, String destClassName)
			throws Exception {
		Object destObj;
		// 增加对Date 日期类型的转换支持
		Date defaultValue = null;
		DateConverter converter = new DateConverter(defaultValue);
		ConvertUtils.register(converter, Date.class);

		List retList = new ArrayList();
		Object obj = null;

		// A null source list gives an empty result.
		for (int i = 0; orig != null && i < orig.size(); i++) {
			obj = orig.get(i);

			// One new instance per element, made through the no-argument constructor; the class is
			// looked up by name on every pass.
			destObj = Class.forName(destClassName).newInstance();

			BeanUtils.copyProperties(destObj, obj);
			retList.add(destObj);
		}

		return retList;
	}

	/**
	 * 功能：将orig中的对象逐个复制为POJO列表,这里destClass为实体类的类对象
	 * 
	 * @param orig
	 * @param destClass
	 * @return
	 * @throws Exception
	 */
	public static List copyList(List orig, Class destClass)
			throws Exception {
		// 增加对Date 日期类型的转换支持
		Date defaultValue = null;
		DateConverter converter = new DateConverter(defaultValue);
		ConvertUtils.register(converter, Date.class);

		// Delegates by name, so destClass must be loadable by Class.forName and have an accessible
		// no-argument constructor.
		return copyList(orig, destClass.getName());
	}
}
