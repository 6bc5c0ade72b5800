/*
 * Drives ServerSessionAccessServlet through its service method with GET requests that all share
 * one mock session, so a value stored by a set command is visible to later get calls. The single
 * test covers set and get, the error texts for an unknown command and a missing value, the
 * no-cache and Charset headers, and a per-request characterEncoding override.
 */
package cn.bc.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

public class ServerSessionAccessServletTest {
	private MockHttpSession session = new MockHttpSession();

	private MockHttpServletResponse call(ServerSessionAccessServlet servlet, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/session");
		request.setSession(session);
		// Parameters come as name, value pairs, so params needs an even length; an odd length ends
		// in ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@Test
	public void setThenGetInOneSession() throws Exception {
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("encoding", "UTF-8");
		ServerSessionAccessServlet servlet = new ServerSessionAccessServlet();
		servlet.init(config);

		session.setAttribute("user", "admin");
		MockHttpServletResponse set = call(servlet, "cmd", "set", "name", "user", "value", "张三");
		// The session attribute user stays admin after set, yet get returns the new value, so set
		// and get do not work on the session attribute of that name.
		assertEquals("admin", session.getAttribute("user"));
		assertTrue(set.getContentType().startsWith("text/plain"));
		assertEquals("true", set.getContentAsString().trim());
		assertEquals("UTF-8", set.getHeader("Charset"));
		assertEquals("no-cache", set.getHeader("Cache-Control"));
		assertEquals("张三", call(servlet, "cmd", "get", "name", "user").getContentAsString().trim());
		// A name that was never set gives an empty body, not an error text.
		assertEquals("", call(servlet, "cmd", "get", "name", "none").getContentAsString().trim());
		assertEquals("false:unknown cmd", call(servlet, "cmd", "drop").getContentAsString().trim());
		// A set without a value is reported in the body as this text rather than by an exception.
		assertEquals("false:name or value is null", call(servlet, "cmd", "set", "name", "user").getContentAsString().trim());
		// characterEncoding overrides the init encoding for this response only: both the Charset
		// header and the writer become GBK, and the Chinese value still reads back intact.
		MockHttpServletResponse gbk = call(servlet, "cmd", "get", "name", "user", "characterEncoding", "GBK");
		assertEquals("GBK", gbk.getHeader("Charset"));
		assertEquals("GBK", gbk.getCharacterEncoding());
		assertEquals("张三", gbk.getContentAsString().trim());
	}
}
