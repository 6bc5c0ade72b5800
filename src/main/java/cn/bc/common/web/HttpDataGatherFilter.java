/*
 * When enabled by init parameters, records each request's parameters to disk before passing the
 * request on, for later use in tests. Each request gets a folder named from its URI and two files
 * that share one timestamp. The .txt file holds name=value lines and the .java file holds
 * setOperationInput calls. Each line is preceded by a description looked up in paraDescHt.
 */
package cn.bc.common.web;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**Http请求时保存参数的过滤器，打开采集功能后，所有的HTTP请求的参数将被保存到硬盘，以方便后面进行测试时使用。
 */
public class HttpDataGatherFilter implements Filter {
	/**
	 * 测试数据保存路径
	 */
	private String testDataSavePath = "";
	
	/**
	 * 采集参数的描述
	 */
	private Hashtable paraDescHt = new Hashtable();
	
	/**
	 * 是否启动HTTP参数保存
	 */
	private boolean saveTestData = false;	
	
	
	public void destroy() {
	}


	/*(non-Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws IOException, ServletException {
		// When saving is off, the request just passes through.
		if(!saveTestData)
		{
			filterChain.doFilter(request, response);
			return;
		}
		
		String folderName = "";
		String fileName = "";
		String javaFileName = "";
		File file = null;
		PrintWriter pw = null;
		File javaFile = null;
		PrintWriter javaPw = null;
		String descStr = "";
		String str = "";
		String javaStr = "";
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
			HttpServletRequest httpServletRequest = (HttpServletRequest)request;
			// E.g. the URI "/app/user/save.do" becomes ".app.user.save"; only a trailing ".do" is
			// removed.
			folderName = httpServletRequest.getRequestURI();
			folderName = folderName.replaceAll("/", ".");
			folderName = folderName.replaceAll("\\.do$", "");
			String paraName="";
			String paraValue = "";
			Date now = new Date();
			// Both names come from the same Date, so the .txt and .java files share one base name
			// down to the millisecond.
			fileName = format.format(now)+".txt";
			javaFileName = format.format(now)+".java";
			
			// testDataSavePath is joined to the folder name with no separator, so it needs to end
			// with one; mkdir creates only the last level, so the parent must already exist.
			file = new File(testDataSavePath+folderName);
			if(!file.exists())
			{//如果此文件不存在
				file.mkdir();
			}
			file = new File(testDataSavePath+folderName+"/"+fileName);
			if(!file.exists())
			{//如果此文件不存在
				file.createNewFile();
			}
			pw = new PrintWriter(file);
			javaFile = new File(testDataSavePath+folderName+"/"+javaFileName);
			if(!javaFile.exists())
			{//如果此文件不存在
				javaFile.createNewFile();
			}
			javaPw = new PrintWriter(javaFile);
			Enumeration em = request.getParameterNames();
			while(em.hasMoreElements())
			{
				paraName = (String)em.nextElement();
				// getParameter gives only the first value of a parameter that has several.
				paraValue = request.getParameter(paraName);
				if(paraValue == null)
				{
					paraValue = "";
				}
				
				str = paraName+"="+paraValue;
				javaStr="setOperationInput(\""+paraName+"\",\""+paraValue+"\");";
				descStr = this.getParameterDesc(paraName);
				pw.println("//"+descStr);
				javaPw.println("//"+descStr);
				pw.println(str);
				javaPw.println(javaStr);
			}
		}
		catch(Exception ex)
		{
			// A failure while recording is only printed, and the request still goes down the chain
			// below.
			ex.printStackTrace();
		}
		finally
		{
			if(pw != null)
			{
				try{pw.close();}catch(Exception ex){}
			}
			if(javaPw != null)
			{
				try{javaPw.close();}catch(Exception ex1){}
			}
		}
		filterChain.doFilter(request, response);
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		// 从参数取是否采集及保存路径
		saveTestData = "true".equals(filterConfig.getInitParameter("saveTestData"));
		String path = filterConfig.getInitParameter("testDataSavePath");
		if (path != null)
			testDataSavePath = path;
	}

	/**获取指定参数名的描述
	 * @param paraName
	 * @return 参数描述，没有则返回空串
	 * @throws Exception
	 */
	private String getParameterDesc(String paraName)throws Exception
	{
		String paraDesc = "";
		// A name with no description gets null from the Hashtable, which becomes an empty string,
		// so its comment line reads "//".
		if(paraDescHt!=null)
		{
			paraDesc = (String)this.paraDescHt.get(paraName);
			if(paraDesc == null)
				paraDesc = "";
		}
		return paraDesc;
	}
}
