/*
 * Renders TitleViewTag into a mock page and checks that it writes one div. The div's title
 * attribute holds the full content HTML-escaped, and its body holds the title followed by the
 * escaped content cut short with "...".
 */
package cn.bc.common.tags;

import static org.junit.Assert.assertEquals;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

public class TitleViewTagTest {
	@Test
	public void writesEscapedAndCutDiv() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		MockPageContext pageContext = new MockPageContext(null, null, response);
		TitleViewTag tag = new TitleViewTag();
		tag.setPageContext(pageContext);
		tag.setTitle("公告：");
		tag.setContent("<b>明天</b>开会");
		// Count 7 covers the 3-character title plus the first 4 raw content characters "<b>明",
		// which are escaped after cutting and then followed by "...".
		tag.setTargetCount(7);
		assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
		assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
		assertEquals("<div id=\"tip\" title=\"&lt;b&gt;明天&lt;/b&gt;开会\">公告：&lt;b&gt;明...</div>",
				response.getContentAsString());
	}
}
