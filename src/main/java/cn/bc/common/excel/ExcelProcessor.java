/*
 * Loads a whole workbook in the constructor, then walks sheets and rows on request, turning each
 * row into an XRow of text cells and passing it with the sheet index to processRow, which
 * subclasses supply. stop sets a flag checked before each sheet and row and closes the workbook,
 * so calling it from processRow ends the walk after the current row.
 */
package cn.bc.common.excel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 逐行读取.xls或.xlsx文件，把每行交给processRow。
 * 单元格值都转为文本：整数不带小数点；.xls中的日期为yyyy-MM-dd HH:mm:ss，.xlsx中的日期为Excel的日期序号
 */
public abstract class ExcelProcessor implements ExcelRowProcessor {
	private Workbook workbook;
	private boolean xlsx;
	private boolean stopped = false;

	public ExcelProcessor(String fileName) throws Exception {
		// Only the extension decides the format, case ignored; any name not ending in .xlsx is
		// read as .xls.
		xlsx = fileName.toLowerCase().endsWith(".xlsx");
		InputStream in = new FileInputStream(fileName);
		try {
			workbook = xlsx ? new XSSFWorkbook(in) : new HSSFWorkbook(in);
		} finally {
			// The workbook is fully loaded by now, so the file stream can be closed at once.
			in.close();
		}
	}

	public void processByRow() throws Exception {
		for (int i = 0; i < workbook.getNumberOfSheets() && !stopped; i++) {
			processByRow(i);
		}
	}

	public void processByRow(int sheetId) throws Exception {
		Sheet sheet = workbook.getSheetAt(sheetId);
		// The row iterator yields only rows present in the file, so row indexes can skip numbers.
		for (Row row : sheet) {
			if (stopped)
				return;
			XRow xrow = new XRow(row.getRowNum());
			// getLastCellNum is one past the last cell index and -1 for a row with no cells, so
			// such a row gives an empty XRow; absent cells in between become empty strings so
			// column positions hold.
			for (int i = 0; i < row.getLastCellNum(); i++) {
				xrow.addCell(new XCell(getValue(row.getCell(i))));
			}
			processRow(xrow, sheetId);
		}
	}

	public void stop() throws IOException {
		stopped = true;
		workbook.close();
	}

	private String getValue(Cell cell) {
		if (cell == null)
			return "";
		int type = cell.getCellType();
		// For formula cells the last computed result is converted, not the formula text.
		if (type == Cell.CELL_TYPE_FORMULA)
			type = cell.getCachedFormulaResultType();
		switch (type) {
		case Cell.CELL_TYPE_NUMERIC:
			if (!xlsx && DateUtil.isCellDateFormatted(cell))
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cell.getDateCellValue());
			double d = cell.getNumericCellValue();
			// Whole finite numbers lose the decimal part: 12.0 gives 12, while 12.5 stays 12.5;
			// infinity is excluded because rint leaves it unchanged.
			return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
		case Cell.CELL_TYPE_BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		case Cell.CELL_TYPE_STRING:
			return cell.getStringCellValue();
		default:
			return "";
		}
	}
}
