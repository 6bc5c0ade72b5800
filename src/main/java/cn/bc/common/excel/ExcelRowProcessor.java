/*
 * Declares a row-driven workbook reader: process every sheet or one sheet, handle each row with
 * its sheet id, and stop.
 */
package cn.bc.common.excel;

import java.io.IOException;

public interface ExcelRowProcessor {
	void processByRow() throws Exception; //处理所有的sheets
	void processByRow(int sheetId)  throws Exception;  //处理第sheetId个(从0开始) sheet
	void processRow(XRow currentRow,int sheetId);
	void stop() throws IOException;
}
