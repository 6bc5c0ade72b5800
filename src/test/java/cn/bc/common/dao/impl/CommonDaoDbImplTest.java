/*
 * Runs CommonDaoDbImpl over JDBC against a local MariaDB database. It connects with autocommit off
 * and creates a table, then saves, commits, rolls back, queries by page, updates and removes
 * CommonVo rows described by table name and key fields. The last steps change the database type
 * name: a paged query must still work for sqlserver, and an unknown type is refused.
 */
package cn.bc.common.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cn.bc.common.support.page.Page;
import cn.bc.common.vo.CommonVo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CommonDaoDbImplTest {
	private CommonVo row(int id, String name) throws Exception {
		CommonVo vo = new CommonVo();
		vo.setTableName("common_t");
		// The field is set as ID while the key is named id, and rows read back answer to ID for
		// the column id, so field names match without regard to case.
		vo.setField("ID", id);
		vo.setField("name", name);
		vo.setPkFieldNames(Arrays.asList("id"));
		return vo;
	}

	private List names(CommonDaoDbImpl dao) throws Exception {
		List names = new ArrayList();
		for (Object vo : dao.query("select name from common_t order by id", null))
			names.add(((CommonVo) vo).getFieldValue("name"));
		return names;
	}

	@Test
	public void jdbcCrudAndPagedQuery() throws Exception {
		CommonVo params = new CommonVo();
		params.setField("driver_class", "org.mariadb.jdbc.Driver");
		params.setField("url", "jdbc:mariadb://127.0.0.1:3306/test?user=root");
		// With autocommit off, saves stay pending until commitTransation, which is why row 6 is
		// gone after rollBack.
		params.setField("autoCommit", "n");
		CommonDaoDbImpl dao = new CommonDaoDbImpl();
		dao.setDatabaseTypeName("mysql");
		dao.connect(params);
		dao.setTableName("common_t");
		dao.execSql("drop table if exists common_t");
		dao.execSql("create table common_t (id int primary key, name varchar(20), created datetime)");

		for (int i = 1; i <= 5; i++)
			dao.saveObject(row(i, "n" + i));
		dao.commitTransation();
		dao.saveObject(row(6, "lost"));
		dao.rollBack();
		dao.execSql("update common_t set created = '2024-03-05 14:30:00' where id = 3");

		Page page = new Page(2, 2);
		List columns = new ArrayList();
		// Page 2 of size 2 gives rows 3 and 4, and the columns list is filled with the column
		// names.
		List rows = dao.query("select * from common_t order by id", page, columns);
		assertEquals(Arrays.asList("id", "name", "created"), columns);
		assertEquals(2, rows.size());
		CommonVo third = (CommonVo) rows.get(0);
		assertEquals(3, third.getFieldValue("ID"));
		assertEquals("n3", third.getFieldValue("name"));
		assertEquals(Timestamp.valueOf("2024-03-05 14:30:00"), third.getFieldValue("created"));
		assertNull(((CommonVo) rows.get(1)).getFieldValue("created"));
		assertEquals(5, page.getTotalCount());
		assertEquals(3, page.getTotalPageCount());
		assertEquals(Arrays.asList("n1", "n2", "n3", "n4", "n5"), names(dao));

		dao.updateObject(row(2, "two"));
		dao.removeObject(row(4, null));
		dao.commitTransation();
		assertEquals(Arrays.asList("n1", "two", "n3", "n5"), names(dao));
		try {
			dao.removeObject(new CommonVo());
			fail();
		} catch (Exception e) {
			assertEquals("pkFieldNames is null", e.getMessage());
		}
		dao.setDatabaseTypeName("sqlserver");
		// The same Page, still page 2 of size 2, now covers four rows n1, two, n3 and n5, so n3
		// comes first.
		rows = dao.query("select id, name from common_t where id in (select id from common_t) order by id", page);
		assertEquals("n3", ((CommonVo) rows.get(0)).getFieldValue("name"));
		assertEquals(4, page.getTotalCount());
		dao.setDatabaseTypeName("db2");
		try {
			dao.query("select * from common_t", null);
			fail();
		} catch (Exception e) {
			assertEquals("common.exception.sql.unknown_db_type", e.getMessage());
		}
		dao.close();
	}
}
