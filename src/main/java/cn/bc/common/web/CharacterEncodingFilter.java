/*
 * Sets each request's character encoding from filter init parameters before passing it on. Paths
 * listed in "except" get except_encoding instead of encoding. doFilter relies on init having
 * filled the encoding, the excluded path set and the fallback encoding.
 */
package cn.bc.common.web;

import java.io.IOException;
import java.util.HashSet;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 功能：编码设置过滤器 方式：通过web.xml中来设置中文编码
 */

public class CharacterEncodingFilter implements Filter {
	private static Logger logger = Logger
			.getLogger(CharacterEncodingFilter.class.getName());

	private String characterEncoding = null;
	private HashSet exceptHs = new HashSet();
	private String debugFlag = "";
	private String exceptEncoding;

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		String path = req.getServletPath();
		// 判定请求路径是否需要设置编码
		if (characterEncoding != null && characterEncoding.length() > 0
				&& !exceptHs.contains(path)) {
			request.setCharacterEncoding(characterEncoding);
			logger.info("path:" + path + " characterEncoding:"
					+ characterEncoding);
		} else if (exceptEncoding != null && exceptEncoding.length() > 0) {
			request.setCharacterEncoding(exceptEncoding);
			logger.info("path:" + path + " characterEncoding:"
					+ exceptEncoding);
		} else {
			logger.info("path:" + path + " not charcterEncoding");
			// 不设置
		}

		chain.doFilter(request, response);
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		// 从参数取设置编码
		characterEncoding = filterConfig.getInitParameter("encoding");
		logger.warn("MyFilter set charcterEncoding:" + characterEncoding);
		// 取排除
		String exceptStr = filterConfig.getInitParameter("except");
		if (exceptStr != null) {
			// Entries are split on commas without trimming and matched exactly against
			// getServletPath, e.g. "/a.do,/b.do" excludes those two paths, but " /b.do" with a
			// space would not match.
			String excepts[] = exceptStr.split(",");
			for (int i = 0; i < excepts.length; i++) {
				exceptHs.add(excepts[i]);
			}
		}
		// 设置例外编码
		exceptEncoding = filterConfig.getInitParameter("except_encoding");
		debugFlag = filterConfig.getInitParameter("debug");
	}

}
