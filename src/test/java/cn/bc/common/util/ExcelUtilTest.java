/*
 * Builds small jxls templates with POI and drives ExcelUtil with them. transformXLS writes to a
 * file or returns a workbook, and transformWorkbook fills an already open workbook.
 * generateComplexWorkBook renders a list of data maps into named sheets spread over returned
 * workbooks, and composeExcel merges those workbooks. assertSheet checks the title, the last
 * expanded row and that nothing follows it.
 */
package cn.bc.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A jxls template: a title cell and a forEach over rows, the beans under prefix. */
	private File template(File file, String prefix) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet("tpl");
		// With prefix "" the expressions read ${title} and ${rows}; the complex tests pass "map."
		// so they read ${map.title} and ${map.rows}.
		sheet.createRow(0).createCell(0).setCellValue("${" + prefix + "title}");
		// The forEach tag rows 1 and 3 are dropped on transform and row 2 repeats once per item.
		// Three items therefore fill rows 1 to 3, and row 4 is empty.
		sheet.createRow(1).createCell(0).setCellValue("<jx:forEach items=\"${" + prefix + "rows}\" var=\"r\">");
		sheet.createRow(2).createCell(0).setCellValue("${r.name}");
		sheet.getRow(2).createCell(1).setCellValue("${r.age}");
		sheet.createRow(3).createCell(0).setCellValue("</jx:forEach>");
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		return file;
	}

	/**
	 * Each row map has name title-i and age i, for i from 0 to rows-1.
	 */
	private Map data(String title, int rows) {
		List list = new ArrayList();
		for (int i = 0; i < rows; i++) {
			Map row = new HashMap();
			row.put("name", title + "-" + i);
			row.put("age", i);
			list.add(row);
		}
		Map map = new HashMap();
		map.put("title", title);
		map.put("rows", list);
		return map;
	}

	/**
	 * For rows=3: row 0 holds the title, row 3 holds title-2, and row 4 must be absent or have no
	 * first cell.
	 */
	private void assertSheet(Sheet sheet, String title, int rows) {
		assertEquals(title, sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals(title + "-" + (rows - 1), sheet.getRow(rows).getCell(0).getStringCellValue());
		Row after = sheet.getRow(rows + 1);
		// The row may exist after expansion, so only its first cell is required to be missing.
		assertTrue(after == null || after.getCell(0) == null);
	}

	@Test
	public void templateToFileAndWorkbook() throws Exception {
		String tpl = template(tmp.newFile("tpl.xls"), "").getPath();
		String dest = tmp.getRoot() + "/out.xls";
		ExcelUtil.transformXLS(tpl, data("报表", 3), dest);
		assertSheet(new HSSFWorkbook(new FileInputStream(dest)).getSheetAt(0), "报表", 3);
		assertSheet(ExcelUtil.transformXLS(tpl, data("二", 2)).getSheetAt(0), "二", 2);

		HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(tpl));
		// The workbook is opened from the template file and filled in place, then written to dest.
		ExcelUtil.transformWorkbook(wb, data("三", 4), dest);
		assertSheet(new HSSFWorkbook(new FileInputStream(dest)).getSheetAt(0), "三", 4);
	}

	@Test
	public void complexWorkbooksKeepEveryRowAndCompose() throws Exception {
		// The templates go into the test classes root so the "/complex-tpl.xls" names in the data
		// resolve to them as classpath resources; they are deleted in finally.
		File classes = new File(ExcelUtilTest.class.getResource("/").toURI());
		File tpl = template(new File(classes, "complex-tpl.xls"), "map.");
		try {
			List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 3; i++) {
				Map map = data("s" + i, 900);
				// "tpl" and "sheet" are the keys passed below that tell generateComplexWorkBook
				// which template and which sheet name to use for this map.
				map.put("tpl", "/complex-tpl.xls");
				map.put("sheet", "sheet" + i);
				datas.add(map);
			}
			HSSFWorkbook[] books = ExcelUtil.generateComplexWorkBook(datas, "tpl", "sheet");
			// Three 900-row sheets come back as two workbooks: the first holds sheet0 and sheet1,
			// the second starts with sheet2.
			assertEquals(2, books.length);
			assertEquals(2, books[0].getNumberOfSheets());
			assertEquals("sheet1", books[0].getSheetName(1));
			assertSheet(books[0].getSheetAt(1), "s1", 900);
			assertSheet(books[1].getSheetAt(0), "s2", 900);

			// Composing keeps every sheet in order with its name, so the third sheet of the merge
			// is sheet2.
			Workbook all = ExcelUtil.composeExcel(books);
			assertEquals(3, all.getNumberOfSheets());
			assertEquals("sheet2", all.getSheetName(2));
			assertSheet(all.getSheetAt(2), "s2", 900);
		} finally {
			tpl.delete();
		}
	}

	@Test
	public void rowsOfTwoTemplatesEachUseTheirOwn() throws Exception {
		File classes = new File(ExcelUtilTest.class.getResource("/").toURI());
		File a = template(new File(classes, "tpl-a.xls"), "map.");
		File b = template(new File(classes, "tpl-b.xls"), "map.");
		HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(b));
		// Template b gets an extra "B" in row 0, column 1, so each rendered sheet shows which
		// template it came from.
		wb.getSheetAt(0).getRow(0).createCell(1).setCellValue("B");
		try (FileOutputStream out = new FileOutputStream(b)) {
			wb.write(out);
		}
		try {
			List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 2; i++) {
				Map map = data("s" + i, 2);
				map.put("tpl", i == 0 ? "/tpl-a.xls" : "/tpl-b.xls");
				map.put("sheet", "sheet" + i);
				datas.add(map);
			}
			HSSFWorkbook[] books = ExcelUtil.generateComplexWorkBook(datas, "tpl", "sheet");
			// Both small sheets land in one workbook. The first sheet must lack "B" and the second
			// must have it, so each map is rendered with its own template even inside a shared
			// workbook.
			assertEquals(1, books.length);
			assertEquals("sheet1", books[0].getSheetName(1));
			assertSheet(books[0].getSheetAt(0), "s0", 2);
			assertNull(books[0].getSheetAt(0).getRow(0).getCell(1));
			assertSheet(books[0].getSheetAt(1), "s1", 2);
			assertEquals("B", books[0].getSheetAt(1).getRow(0).getCell(1).getStringCellValue());
		} finally {
			a.delete();
			b.delete();
		}
	}
}
