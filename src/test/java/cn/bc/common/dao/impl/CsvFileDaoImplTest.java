/*
 * Covers CommonDaoCsvImpl writing rows through CsvFileDaoImpl and reading them back by page, and
 * CsvFileDaoImpl reading raw rows by index and range. With skip_first_line_flag the header is not
 * counted, and queried fields are keyed by column position as a string.
 */
package cn.bc.common.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.bc.common.support.page.Page;
import cn.bc.common.vo.CommonVo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvFileDaoImplTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CommonDaoCsvImpl connect(String path, String write) throws Exception {
		CommonDaoCsvImpl dao = new CommonDaoCsvImpl();
		dao.setCsvFileDao(new CsvFileDaoImpl());
		CommonVo params = new CommonVo();
		params.setField("csv_file_path", path);
		params.setField("skip_first_line_flag", "y");
		params.setField("delimiter", ",");
		params.setField("quote", "\"");
		if (write.equals("y"))
			params.setField("header", "\"id\",\"name\"");
		params.setField("write", write);
		dao.connect(params);
		return dao;
	}

	private CommonVo row(Object id, Object name) throws Exception {
		CommonVo vo = new CommonVo();
		vo.setField("id", id);
		vo.setField("name", name);
		return vo;
	}

	@Test
	public void writeAppendAndPagedQuery() throws Exception {
		String path = tmp.getRoot() + "/people.csv";
		CommonDaoCsvImpl writer = connect(path, "y");
		writer.saveObject(row(1, "张三"));
		// A null value is written as an empty quoted field.
		writer.saveObject(row(2, null));
		writer.close();
		// Reopening for write appends: the header is not written again and the earlier rows stay.
		writer = connect(path, "y");
		writer.saveObject(row(3, "王五"));
		writer.close();
		assertEquals(Arrays.asList("\"id\",\"name\"", "\"1\",\"张三\"", "\"2\",\"\"", "\"3\",\"王五\""),
				Files.readAllLines(new File(path).toPath()));

		CommonDaoCsvImpl reader = connect(path, "n");
		assertEquals(3, reader.getRecordCount());
		List page = reader.query(null, new Page(1, 2));
		assertEquals(2, page.size());
		assertEquals("张三", ((CommonVo) page.get(0)).getFieldValue("1"));
		assertEquals("", ((CommonVo) page.get(1)).getFieldValue("1"));
		page = reader.query(null, new Page(2, 2));
		assertEquals(1, page.size());
		assertEquals("3", ((CommonVo) page.get(0)).getFieldValue("0"));
		reader.close();
	}

	@Test
	public void readRowsRangeAndShortRows() throws Exception {
		File file = tmp.newFile("t.csv");
		// Five lines: a header, a full row, a short row, a blank line and a row with an empty last
		// field; no row is wider than 3 columns.
		Files.write(file.toPath(), "a|b|c\n1|2|3\n4\n\n5|6|\n".getBytes("UTF-8"));
		CsvFileDaoImpl csv = new CsvFileDaoImpl();
		csv.open(file.getPath(), "|", "");
		assertEquals(5, csv.getRows());
		assertEquals(3, csv.getColumns());
		// Short rows are padded with empty strings up to the column count, and rows can be read in
		// any order.
		assertEquals(Arrays.asList("4", "", ""), csv.readRow(2));
		assertEquals(Arrays.asList("a", "b", "c"), csv.readRow(0));
		// Reading two rows from index 2 gives rows 2 and 4; the blank line yields no row, and
		// readRow returns null for it as for an index past the end.
		assertEquals(Arrays.asList(Arrays.asList("4", "", ""), Arrays.asList("5", "6", "")), csv.read(2, 2));
		assertNull(csv.readRow(3));
		assertNull(csv.readRow(5));
		csv.close();
	}

	@Test
	public void writeListAsOneLine() throws Exception {
		String path = tmp.getRoot() + "/list.csv";
		CsvFileDaoImpl csv = new CsvFileDaoImpl();
		csv.open(path, ",", "\"", true);
		csv.write(Arrays.asList("x", "y"));
		// The row just written is read back on the same open instance.
		assertEquals(Arrays.asList("x", "y"), csv.readRow(0));
		csv.close();
	}
}
