/*
 * JSP tag that includes its body, then writes a div. The div's title attribute holds the
 * HTML-escaped content, and its text is title plus content passed through StringUtil.subContent
 * with targetCount and more, then escaped.
 */
package cn.bc.common.tags;

import cn.bc.common.util.StringUtil;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import org.springframework.web.util.HtmlUtils;

/**
 * 标题显示
 * 
 */
public class TitleViewTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	/**
	 * Title and content default to empty strings, so an unset attribute adds nothing to the joined
	 * text.
	 */
	private String title = "";
	private String content = "";
	/**
	 * Length argument given to subContent; it stays 0 unless the page sets it.
	 */
	private Integer targetCount = 0;
	/**
	 * Suffix argument given to subContent, "..." by default.
	 */
	private String more = "...";

	public TitleViewTag() {
	}

	public int doStartTag() throws JspTagException {
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspTagException {
		try {
			// Both the title attribute and the visible text are escaped, so markup in title or
			// content shows as literal text.
			pageContext.getOut().write(
					"<div id=\"tip\" title=\"" + HtmlUtils.htmlEscape(content) + "\">"
							+ HtmlUtils.htmlEscape(StringUtil.subContent(title+content, targetCount, more))
							+ "</div>");
		} catch (IOException ex) {
			// An IOException from writing is rethrown as a JspTagException with a fixed message.
			throw new JspTagException("错误");
		}
		return EVAL_PAGE;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getTargetCount() {
		return targetCount;
	}

	public void setTargetCount(Integer targetCount) {
		this.targetCount = targetCount;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
