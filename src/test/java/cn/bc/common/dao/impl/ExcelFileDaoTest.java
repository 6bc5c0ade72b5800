/*
 * Checks the jxl and Apache POI implementations of ExcelFileDao. Each writes a small sheet, reads
 * it back by row, column and range, and pages through it with CommonDaoExcelImpl. Cells come back
 * as strings, so the number 30 reads as "30". Further tests cover adding a sheet to an existing
 * jxl file, blank rows and formula cells in POI, and date cells that share one style.
 */
package cn.bc.common.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bc.common.dao.ExcelFileDao;
import cn.bc.common.support.page.Page;
import cn.bc.common.vo.CommonVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelFileDaoTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Row 0 holds the headings and rows 1 to 3 the people, so the sheet has 4 rows and 2 columns.
	 */
	private void writeReadAndQuery(ExcelFileDao writer, ExcelFileDao reader, String fileName) throws Exception {
		String path = tmp.getRoot() + "/" + fileName;
		Object[][] rows = { { "姓名", "年龄" }, { "张三", 30 }, { "李四", 41 }, { "王五", 25 } };
		writer.open(path, true);
		writer.creatSheet("人员");
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < 2; c++)
				writer.writeData(0, r, c, rows[r][c]);
		writer.close();

		reader.open(path);
		assertEquals(Arrays.asList("人员"), reader.getSheetNames());
		assertEquals(4, reader.getRows(0));
		assertEquals(2, reader.getColumns(0));
		assertEquals(Arrays.asList(Arrays.asList("张三", "30"), Arrays.asList("李四", "41")), reader.read(0, 1, 2));
		assertEquals(Arrays.asList("王五", "25"), reader.readRow(0, 3));
		// Asking for 5 values from row 1 of column 1 returns only the 3 that exist.
		assertEquals(Arrays.asList("30", "41", "25"), reader.readCol(0, 1, 1, 5));
		assertNull(reader.readRow(0, 4));
		// A column index past the last column gives null, as a row index past the last row does.
		assertNull(reader.readCol(0, 2, 0, 1));
		reader.close();

		CommonDaoExcelImpl dao = new CommonDaoExcelImpl();
		// The closed reader is handed over, and the data is read again through connect.
		dao.setExcelFileDao(reader);
		CommonVo params = new CommonVo();
		params.setField("excel_file_path", path);
		params.setField("skip_first_line_flag", "y");
		dao.connect(params);
		assertEquals(3, dao.getRecordCount());
		// With the heading row skipped, page 1 of size 2 holds the first two people and page 2
		// only the third.
		List page1 = dao.query(null, new Page(1, 2));
		assertEquals(2, page1.size());
		assertEquals("张三", ((CommonVo) page1.get(0)).getFieldValue("0"));
		assertEquals("41", ((CommonVo) page1.get(1)).getFieldValue("1"));
		List page2 = dao.query(null, new Page(2, 2));
		assertEquals(1, page2.size());
		assertEquals("王五", ((CommonVo) page2.get(0)).getFieldValue("0"));
		dao.close();
	}

	@Test
	public void jxlWritesAndReads() throws Exception {
		writeReadAndQuery(new ExcelFileDaoJxlImpl(), new ExcelFileDaoJxlImpl(), "jxl.xls");
		String path = tmp.getRoot() + "/jxl.xls";
		ExcelFileDaoJxlImpl jxl = new ExcelFileDaoJxlImpl();
		jxl.open(path);
		// Opening an existing file and creating a sheet adds it after the first one and keeps the
		// rows already there.
		jxl.creatSheet("added");
		jxl.close();
		jxl.open(path);
		assertEquals(Arrays.asList("人员", "added"), jxl.getSheetNames());
		assertEquals(Arrays.asList("王五", "25"), jxl.readRow(0, 3));
		jxl.close();
	}

	@Test
	public void poiWritesAndReadsXlsAndXlsx() throws Exception {
		writeReadAndQuery(new ExcelFileDaoPioImpl(), new ExcelFileDaoPioImpl(), "poi.xls");
		writeReadAndQuery(new ExcelFileDaoPioImpl(), new ExcelFileDaoPioImpl(), "poi.xlsx");
	}

	@Test
	public void poiReadsBlankRowsAndFormulaResultsBySuffix() throws Exception {
		// The file name has no suffix, so the format is passed to open.
		String path = tmp.getRoot() + "/gaps";
		Workbook wb = new HSSFWorkbook();
		Row first = wb.createSheet("s").createRow(0);
		first.createCell(0).setCellValue("a");
		first.createCell(1).setCellValue("b");
		Row last = wb.getSheetAt(0).createRow(2);
		last.createCell(0).setCellFormula("A1&\"x\"");
		last.createCell(1).setCellFormula("1>0");
		try (OutputStream out = new FileOutputStream(path)) {
			wb.write(out);
		}
		ExcelFileDaoPioImpl dao = new ExcelFileDaoPioImpl();
		// One instance first writes a separate file and is then reopened to read, so nothing from
		// writing may carry over.
		dao.open(tmp.getRoot() + "/written.xls", true);
		dao.creatSheet("w");
		dao.close();
		dao.open(path, ".xls");
		assertEquals(3, dao.getRows(0));
		// The missing row 1 reads as two empty strings, and formulas give their results: the text
		// ax and the boolean as true.
		assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("", ""), Arrays.asList("ax", "true")), dao.read(0, 0, 3));
		assertEquals(Arrays.asList("a", "", "ax"), dao.readCol(0, 0, 0, 3));
		assertEquals(Arrays.asList("", ""), dao.readRow(0, 1));
		dao.close();
	}

	@Test
	public void poiWritesDatesAsDateCellsSharingOneStyle() throws Exception {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05");
		for (String name : new String[] { "dates.xls", "dates.xlsx" }) {
			String path = tmp.getRoot() + "/" + name;
			ExcelFileDaoPioImpl writer = new ExcelFileDaoPioImpl();
			writer.open(path, true);
			writer.creatSheet("d");
			writer.writeData(0, 0, 0, date);
			writer.writeData(0, 0, 1, date);
			writer.close();

			Workbook wb = WorkbookFactory.create(new File(path));
			Row row = wb.getSheetAt(0).getRow(0);
			assertTrue(name, DateUtil.isCellDateFormatted(row.getCell(0)));
			// Both date cells use the same style index rather than a style each.
			assertEquals(row.getCell(0).getCellStyle().getIndex(), row.getCell(1).getCellStyle().getIndex());
			wb.close();
			ExcelFileDaoPioImpl reader = new ExcelFileDaoPioImpl();
			reader.open(path);
			// Date cells read back formatted as yyyy-MM-dd HH:mm:ss.
			assertEquals(Arrays.asList("2024-01-02 03:04:05", "2024-01-02 03:04:05"), reader.readRow(0, 0));
			reader.close();
		}
	}
}
