/*
 * Checks that CharacterEncodingFilter sets the configured request encoding, and that servlet paths
 * named in "except" get "except_encoding" instead. Without init parameters the filter sets no
 * encoding.
 */
package cn.bc.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class CharacterEncodingFilterTest {
	/**
	 * Runs one POST through the filter and returns the encoding it left on the request. The
	 * constructor's second argument sets only the request URI, so the servlet path is set
	 * separately.
	 */
	private String encodingOf(CharacterEncodingFilter filter, String servletPath) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", servletPath);
		request.setServletPath(servletPath);
		filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
		return request.getCharacterEncoding();
	}

	@Test
	public void exceptPathsGetExceptEncoding() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("encoding", "UTF-8");
		// A comma-separated list of servlet paths; each one listed here is matched against the
		// request's servlet path.
		config.addInitParameter("except", "/gbk,/old.do");
		config.addInitParameter("except_encoding", "GBK");
		CharacterEncodingFilter filter = new CharacterEncodingFilter();
		filter.init(config);
		assertEquals("UTF-8", encodingOf(filter, "/session"));
		assertEquals("GBK", encodingOf(filter, "/gbk"));
		assertEquals("GBK", encodingOf(filter, "/old.do"));

		CharacterEncodingFilter none = new CharacterEncodingFilter();
		none.init(new MockFilterConfig());
		// With no parameters the filter leaves the encoding unset, so the mock request still
		// reports null.
		assertNull(encodingOf(none, "/session"));
	}
}
