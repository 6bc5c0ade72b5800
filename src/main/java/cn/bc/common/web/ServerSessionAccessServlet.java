package cn.bc.common.web;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;

/**
 * 服务器端session访问servlet
 *
 */
public class ServerSessionAccessServlet extends HttpServlet {
	private static Logger logger = Logger
			.getLogger(ServerSessionAccessServlet.class);

	/**
	 * Set from the "encoding" init parameter in init. It stays null when that parameter is absent,
	 * which the null checks in doPost allow for.
	 */
	private String characterEncoding = "";

	/** 客户端读写的属性放在该前缀下，不触及服务器端的其它session属性 */
	private static final String ATTRIBUTE_PREFIX = ServerSessionAccessServlet.class.getName() + ".";

	/**
	 * Destruction of the servlet. <br>
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
	 *
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET and POST are handled alike, so reads and writes work with either verb.
		this.doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to
	 * post.
	 *
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// 返回纯文本，属性值不作为页面标记解析
		response.setContentType("text/plain");

		// 不允许缓存页面
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Expires", "0");

		// 获取命令、属性名及属性值
		String cmd = request.getParameter("cmd");
		String name = request.getParameter("name");
		String value = request.getParameter("value");

		String encode = "";
		if (characterEncoding != null && characterEncoding.length() > 0) {
			encode = characterEncoding;
		}

		// 获取客户端编码
		String clientEncode = request.getParameter("characterEncoding");
		// A characterEncoding request parameter overrides the configured encoding for this
		// response only.
		if (clientEncode != null && clientEncode.length() > 0) {
			encode = clientEncode;
		}

		// The encoding has to be set before getWriter is called, because the servlet API ignores
		// later changes once the writer is obtained.
		if (encode != null && encode.length() > 0) {
			logger.info("response encode:" + encode);
			response.setCharacterEncoding(encode);
			response.setHeader("Charset", encode);
		}
		PrintWriter out = response.getWriter();

		String retStr = "";

		// cmd is matched case-sensitively. Anything other than "get" or "set" gets the unknown-cmd
		// reply.
		if (cmd != null && cmd.equals("get")) {

			if (name != null && name.length() > 0) {
				// getSession creates a session when none exists. A missing attribute prints an
				// empty line, because ObjectUtils.toString turns null into "".
				retStr = ObjectUtils.toString(request.getSession().getAttribute(ATTRIBUTE_PREFIX + name));
			}
			out.println(retStr);
			logger.info("get name:" + name + " value:" + retStr);
		} else if (cmd != null && cmd.equals("set")) {

			// An empty value is stored as given; only an empty name or a missing value is refused.
			if (name != null && name.length() > 0 && value != null) {
				request.getSession().setAttribute(ATTRIBUTE_PREFIX + name, value);
				logger.info("set name:" + name + " value:" + value);
				out.println("true");
			} else {
				retStr = "false:name or value is null";
				out.println(retStr);
				logger.info(retStr);
			}

		} else {
			retStr = "false:unknown cmd";
			out.println(retStr);
			logger.info(retStr);
		}

		out.flush();
		out.close();

	}

	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init() throws ServletException {
		characterEncoding = this.getInitParameter("encoding");

		logger.info("characterEncoding:" + characterEncoding);
	}

}
