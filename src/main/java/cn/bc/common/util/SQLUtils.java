package cn.bc.common.util;

/**
 * 功能说明：关于SQL语句的工具类
 * 
 */
public class SQLUtils {

	/**
	 * 功能：从查询SQL语句中获得from与where/group by/order by之间的表名部分 目前限制sql只能是select的
	 * 
	 * @param sql
	 *            SQL语句
	 * @return 返回SQL语句中的表名集
	 * @throws Exception
	 */
	public static String getTableNamesFromSQL(String sql) throws Exception {
		String tables = "";

		String newSql = null;

		// 1.转为小写
		newSql = sql.toLowerCase();

		// 2. 去空格
		newSql = newSql.trim();

		// 3. 去掉 select from 和其间的语句
		if (newSql.indexOf("select") == 0) {
			// This takes the first "from" anywhere, including in column names or subqueries.
			// Matching is on lowercased text, so keywords are found in any case.
			int beginIndex = newSql.indexOf("from");
			beginIndex = beginIndex + "from".length();

			String subSql = newSql.substring(beginIndex, newSql.length());
			subSql = subSql.trim();

			// The first "where" takes precedence. Without it, "group by" is tried and then "order
			// by", and a table list running to the end is kept whole.
			int endIndex = subSql.indexOf("where");
			if (endIndex == -1) {
				endIndex = subSql.indexOf("group by");
			}
			if (endIndex == -1) {
				endIndex = subSql.indexOf("order by");
			}

			if (endIndex != -1) {
				tables = subSql.substring(0, endIndex);
			} else
				tables = subSql;
		}

		return tables;
	}

	/**
	 * 功能：把filterSql的条件加入到sql语句的查询条件部分（select from [子句1] where [子句2] group by [子句3]
	 * order by [子句4]） 只能加filterSql到子句2中，作为SQL语句中的查询条件
	 * 
	 * @param sql
	 *            SQL语句
	 * @param filterSql
	 *            过滤条件
	 * @return 返回带过滤条件的SQL语句（保持原有大小写）
	 * @throws Exception
	 */
	public static String addFilter2SQL(String sql, String filterSql)
			throws Exception {
		String retSql = "";
		// Keywords are looked up in the lowercased text; the SQL returned keeps its own case.
		String tempSql = sql.toLowerCase();
		// An existing condition and the filter are each put in parentheses, so an "or" in either
		// does not bind to the other.
		int whereEnd = tempSql.indexOf("where") + "where".length();
		int index = -1;
		// Index starts at -1, so this block always runs. A filter is inserted before group by, or
		// before order by when there is no group by.
		if (index == -1) {
			index = tempSql.indexOf("group by");
		}
		if (index == -1) {
			index = tempSql.indexOf("order by");
		}

		if (index == -1) {
			// Any "where", even in a subquery or string literal, makes the filter be joined with
			// "and".
			if (tempSql.indexOf("where") != -1)
				retSql = sql.substring(0, whereEnd) + " (" + sql.substring(whereEnd).trim()
						+ ") and (" + filterSql + ")";
			else
				retSql = sql + " where " + filterSql;
		} else {
			if (tempSql.indexOf("where") != -1)
				retSql = sql.substring(0, whereEnd) + " ("
						+ sql.substring(whereEnd, index).trim() + ") and ("
						+ filterSql + ") "
						+ sql.substring(index, sql.length()).trim();
			else
				retSql = sql.substring(0, index).trim() + " where "
						+ filterSql + " "
						+ sql.substring(index, sql.length()).trim();
		}

		return retSql;
	}

	/** 测试方法 */
	public static void main(String[] args) {
		try {
			String sql = "select count(*),id from tablea  group by id";
			String tables = SQLUtils
					.getTableNamesFromSQL("select a.* from tablea a order by id");
			System.out.println("tables:" + tables);

			String newSql = SQLUtils.addFilter2SQL(sql, "name like '%lu'");
			System.out.println(newSql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
