/*
 * Caches Spring application contexts by bean XML path in a shared table. getApplicationContext
 * falls back to APP_BEANS_XML_FILE for a null or empty path, returns a cached context when one is
 * present, and otherwise builds one from the classpath through the synchronized
 * createApplicationContext. That method checks the table again, so two racing callers still build
 * at most one context per path. initApplicationContext lets callers register a context they built
 * themselves.
 */
package cn.bc.common.util;

import java.util.Hashtable;
import java.util.logging.Logger;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * <p>
 * 负责创建和管理应用所使用的BEANS XML文件的CONTEXT信息 类描述
 * </p>
 * 
 * 
 * <p>
 * 使用CLASS USAGE. BeanFactoryUtil.getApplicationContext(beans xml文件);
 * </p>
 */
public class BeanFactoryUtil {
	private static Logger logger = Logger.getLogger(BeanFactoryUtil.class
			.getName());

	/**
	 * Maps each bean XML path to its ApplicationContext; no code here removes entries.
	 */
	private static Hashtable contextHt = new Hashtable();

	/**
	 * 默认的应用上下文
	 */
	public static ApplicationContext applicationContext = null;

	/**
	 * 应用程序默认使用的BEANS XML文件信息， 可根据需要设置 如果要使用SPRING的BEANS，需要指明相应XML定义文件地址
	 */
	public static String APP_BEANS_XML_FILE = "/cn/common/core/applicationContext-service.xml";

	/**
	 * 创建应用程序所依赖的 BEANS XML文件的CONTEXT信息。 本方法只在初始调用时被执行。
	 * 
	 * @param beansXmlFile
	 * @throws Exception
	 */
	private synchronized static ApplicationContext createApplicationContext(
			String beansXmlFile) throws Exception {

		ApplicationContext o = (ApplicationContext) contextHt.get(beansXmlFile);

		if (o == null) {

			o = new ClassPathXmlApplicationContext(beansXmlFile);

			contextHt.put(beansXmlFile, o);

			logger.info("success init bean context:" + beansXmlFile);
		}

		return o;
	}

	/**
	 * 获取应用程序所依赖的 BEANS XML文件的CONTEXT信息 如果没有明确的beansXmlFile参数值，使用 默认的值
	 * BeanFactoryUtil.APP_BEANS_XML_FILE
	 * 
	 * @return
	 */
	public static ApplicationContext getApplicationContext(String beansXmlFile)
			throws Exception {
		try {
			String str = beansXmlFile;
			if (str == null || str.length() == 0) {
				str = BeanFactoryUtil.APP_BEANS_XML_FILE;
			}

			ApplicationContext applicationContext = (ApplicationContext) contextHt
					.get(str);

			if (applicationContext == null) {
				applicationContext = BeanFactoryUtil
						.createApplicationContext(str);
			}

			return applicationContext;

		} catch (Exception ex) {
			// Prints and rethrows, so callers still see a failure from context creation.
			ex.printStackTrace();
			throw ex;
		}

	}

	/**
	 * 设置beansXmlFile所对应的 CONTEXT信息， 通常用在项目中需要手动配置BEANS XML文件的情况下
	 * 
	 * @param beansXmlFile
	 * @param applicationContext
	 */
	public static void initApplicationContext(String beansXmlFile,
			ApplicationContext applicationContext) {

		// An existing entry wins: registering a second context for the same path is silently
		// ignored.
		if (!contextHt.containsKey(beansXmlFile)) {
			contextHt.put(beansXmlFile, applicationContext);

		}
	}
}
