/*
 * Row holder that ExcelProcessor fills with one XCell per column, in column order.
 */
package cn.bc.common.excel;

import java.util.ArrayList;
import java.util.List;

/**
 * Excel中的一行：行号（从0开始）及各单元格
 */
public class XRow {
	private int rowIndex;
	private List<XCell> cells = new ArrayList<XCell>();

	public XRow(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public int getCellsSize() {
		return cells.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for i at or beyond getCellsSize().
	 */
	public XCell getCell(int i) {
		return cells.get(i);
	}

	public void addCell(XCell cell) {
		cells.add(cell);
	}
}
