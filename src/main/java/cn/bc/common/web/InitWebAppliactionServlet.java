/*
 * Exists only for its init step. At startup it passes the appBeanXmlFile init parameter and
 * Spring's root web application context to BeanFactoryUtil.initApplicationContext; service does
 * nothing.
 */
package cn.bc.common.web;

import cn.bc.common.util.BeanFactoryUtil;

import java.io.IOException;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**Web应用初始化Servlet，给spring Bean工厂管理器赋值
 * 
 */
public class InitWebAppliactionServlet extends GenericServlet {

	private String appBeanXmlFile = ""; // 所要用到的Bean文件
	/* (non-Javadoc)
	 * @see javax.servlet.Servlet#service(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	 */
	public void service(ServletRequest request, ServletResponse response)throws ServletException, IOException {
	}
	
	public void init() throws ServletException { 
		// A missing parameter replaces the "" default with null.
		appBeanXmlFile = this.getInitParameter("appBeanXmlFile");
		// getRequiredWebApplicationContext throws IllegalStateException when no root context is
		// registered, so the root context must be loaded before this servlet initialises.
		WebApplicationContext wac= WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext()); 
		BeanFactoryUtil.initApplicationContext(this.appBeanXmlFile,wac);
	}

	public String getAppBeanXmlFile() {
		return appBeanXmlFile;
	}

	public void setAppBeanXmlFile(String appBeanXmlFile) {
		this.appBeanXmlFile = appBeanXmlFile;
	}
}
