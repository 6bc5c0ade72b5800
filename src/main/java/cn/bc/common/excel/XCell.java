/*
 * Wrapper around one cell's text, fixed at construction.
 */
package cn.bc.common.excel;

/**
 * Excel中的一个单元格，值为文本，空单元格为""
 */
public class XCell {
	private String value;

	public XCell(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
