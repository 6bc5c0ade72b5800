/*
 * Boots a Spring root web application context from src/example/webapp with a
 * ContextLoaderListener. It then initialises InitWebAppliactionServlet on the same servlet context
 * and checks that BeanFactoryUtil afterwards returns that very context under the name given by the
 * appBeanXmlFile init parameter. The listener must run first, because the servlet is expected to
 * find the root context already in the servlet context.
 */
package cn.bc.common.web;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import cn.bc.common.util.BeanFactoryUtil;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class InitWebAppliactionServletTest {
	@Test
	public void registersRootContext() throws Exception {
		// FileSystemResourceLoader makes /WEB-INF/applicationContext.xml resolve against the
		// src/example/webapp folder on disk, relative to the working directory.
		MockServletContext servletContext = new MockServletContext("src/example/webapp", new FileSystemResourceLoader());
		servletContext.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext.xml");
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
		WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);

		MockServletConfig config = new MockServletConfig(servletContext);
		config.addInitParameter("appBeanXmlFile", "example-webapp-beans.xml");
		new InitWebAppliactionServlet().init(config);

		// assertSame demands the identical instance, not a second context loaded from
		// example-webapp-beans.xml, so counter is looked up in the root context.
		assertSame(root, BeanFactoryUtil.getApplicationContext("example-webapp-beans.xml"));
		assertNotNull(BeanFactoryUtil.getApplicationContext("example-webapp-beans.xml").getBean("counter"));
	}
}
