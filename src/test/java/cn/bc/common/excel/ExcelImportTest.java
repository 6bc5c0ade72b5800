/*
 * Imports sheets into MariaDB tables through ExcelImport, using Bean and the XML mapping from
 * heading to property, then checks the stored rows. The write helper builds a sheet from an Object
 * array, with text, number and styled date cells and no cell for null, so missing ages and remarks
 * test how empty cells are stored. Further tests cover a failing batch, a heading with no
 * property, two imports with different mappings, the logging constructor and the cell printing of
 * ExcelImportUtil.
 */
package cn.bc.common.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelImportTest {
	private static final String MAPPING = "cn/bc/common/excel/import-mapping.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Row 0 holds the headings; the second person has no age and the third has no remark cell.
	 */
	private static final Object[][] PEOPLE = { { "姓名", "年龄", "生日", "备注" },
			{ "张三", 30, Timestamp.valueOf("1990-05-06 07:08:09"), "ok" },
			{ "李四", null, Timestamp.valueOf("2001-01-02 00:00:00"), "no age" },
			{ "王五", 25, Timestamp.valueOf("1999-12-31 23:59:00") } };

	private String write(Workbook wb, String name) throws Exception {
		return write(wb, name, PEOPLE);
	}

	private String write(Workbook wb, String name, Object[][] rows) throws Exception {
		CellStyle dateStyle = wb.createCellStyle();
		dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
		Sheet sheet = wb.createSheet("data");
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				Object v = rows[r][c];
				if (v instanceof String)
					row.createCell(c).setCellValue((String) v);
				else if (v instanceof Integer)
					row.createCell(c).setCellValue((Integer) v);
				else if (v != null) {
					// Any value other than text or Integer is taken as a Timestamp and given the
					// date style, so it becomes a date cell.
					row.createCell(c).setCellValue((Timestamp) v);
					row.getCell(c).setCellStyle(dateStyle);
				}
			}
		}
		File file = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		return file.getPath();
	}

	private Connection connect() throws Exception {
		// Each call opens a new connection; the import gets one and each check opens its own.
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test?user=root");
	}

	private void assertImported(String table) throws Exception {
		Connection conn = connect();
		ResultSet rs = conn.createStatement().executeQuery("select name, age, birthday, remark from " + table + " order by name");
		assertTrue(rs.next());
		assertEquals("张三", rs.getString(1));
		assertEquals(30, rs.getInt(2));
		assertEquals(Timestamp.valueOf("1990-05-06 07:08:09"), rs.getTimestamp(3));
		assertTrue(rs.next());
		assertEquals("李四", rs.getString(1));
		// The empty age cell is stored as NULL.
		assertNull(rs.getObject(2));
		assertTrue(rs.next());
		assertEquals("王五", rs.getString(1));
		assertEquals(Timestamp.valueOf("1999-12-31 23:59:00"), rs.getTimestamp(3));
		// The missing remark cell is stored as an empty string, not NULL.
		assertEquals("", rs.getString(4));
		assertTrue(!rs.next());
		conn.close();
	}

	@Test
	public void importsXlsAndXlsxIntoNewTable() throws Exception {
		for (String name : new String[] { "people.xls", "people.xlsx" }) {
			// Names ending in x get an xlsx workbook, the others an xls one.
			Workbook wb = name.endsWith("x") ? new XSSFWorkbook() : new HSSFWorkbook();
			// Both files import into the same table, and assertImported expects exactly three rows
			// each time, so the second import must not add to the first one's rows.
			ImportResult result = ExcelImport.startImport(write(wb, name), "import_t", Bean.class.getName(), MAPPING, connect());
			assertEquals(name, 3, result.getSuccess());
			assertEquals(0, result.getFailed());
			assertImported("import_t");
		}
	}

	@Test
	public void batchFailingAtCommitCountsNoRowAsSuccess() throws Exception {
		// abc cannot be an age; the whole batch fails at commit, so both rows count as failed and
		// none stay in the table.
		Object[][] rows = { { "姓名", "年龄" }, { "Ann", 34 }, { "Bad", "abc" } };
		String file = write(new HSSFWorkbook(), "bad.xls", rows);
		ImportResult result = ExcelImport.startImport(file, "import_bad_t", Bean.class.getName(), MAPPING, connect());
		assertEquals(0, result.getSuccess());
		assertEquals(2, result.getFailed());
		ResultSet rs = connect().createStatement().executeQuery("select count(*) from import_bad_t");
		assertTrue(rs.next());
		assertEquals(0, rs.getInt(1));
	}

	@Test
	public void headerColumnWithoutPropertyIsLeftOut() throws Exception {
		// The middle heading has no property in the mapping, so that column is skipped and the
		// rest of the row is still imported.
		Object[][] rows = { { "姓名", "部门", "年龄" }, { "Ann", "IT", 34 } };
		ImportResult result = ExcelImport.startImport(write(new HSSFWorkbook(), "extra.xls", rows), "import_extra_t",
				Bean.class.getName(), MAPPING, connect());
		assertEquals(1, result.getSuccess());
		ResultSet rs = connect().createStatement().executeQuery("select name, age from import_extra_t");
		assertTrue(rs.next());
		assertEquals("Ann", rs.getString(1));
		assertEquals(34, rs.getInt(2));
	}

	@Test
	public void eachImportReadsItsOwnMapping() throws Exception {
		Object[][] names = { { "姓名" }, { "Ann" } };
		assertEquals(1, ExcelImport.startImport(write(new HSSFWorkbook(), "names.xls", names), "import_names_t",
				Bean.class.getName(), MAPPING, connect()).getSuccess());
		// The second import uses a different class and mapping file; its success shows the first
		// mapping is not reused.
		Object[][] counts = { { "成功" }, { 7 } };
		ImportResult result = ExcelImport.startImport(write(new HSSFWorkbook(), "counts.xls", counts), "import_counts_t",
				ImportResult.class.getName(), "cn/bc/common/excel/result-mapping.xml", connect());
		assertEquals(1, result.getSuccess());
	}

	@Test
	public void loggingConstructorWritesLogLines() throws Exception {
		String file = write(new HSSFWorkbook(), "people.xls");
		String log = tmp.getRoot() + "/import.log";
		ExcelImport imp = new ExcelImport(file, "import_log_t", Bean.class.getName(), MAPPING, connect(), log, true);
		imp.processByRow();
		assertEquals(1, imp.close());
		assertImported("import_log_t");
		String text = new String(Files.readAllBytes(new File(log).toPath()), "UTF-8");
		// The log holds a single line: a timestamp, two spaces and the start message.
		assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  开始处理数据\\s*"));
	}

	@Test
	public void excelImportUtilPrintsEachCell() throws Exception {
		String file = write(new XSSFWorkbook(), "people.xlsx");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// System.out is swapped for a UTF-8 stream and restored in finally, so a failure does not
		// leave output redirected.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			new ExcelImportUtil(file).processByRow();
		} finally {
			System.setOut(old);
		}
		String[] lines = out.toString("UTF-8").split("\\r?\\n");
		// Rows of 4, 4, 4 and 3 cells give 15 lines. Index 5 is the first person's age, and index
		// 9 is the empty age cell of the second person, printed as an empty line. Index 12 starts
		// the third row, whose missing remark prints nothing.
		assertEquals(15, lines.length);
		assertEquals("姓名", lines[0]);
		assertEquals("30", lines[5]);
		assertEquals("", lines[9]);
		assertEquals("王五", lines[12]);
	}
}
