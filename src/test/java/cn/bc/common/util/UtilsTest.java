/*
 * Covers several helpers in cn.bc.common.util: SQL table extraction and filter insertion, regex
 * match listing, map/string conversion, bean copying with type conversion, string list cleanup,
 * and finding the caller's code location.
 */
package cn.bc.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.bc.common.dao.impl.Person;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.spi.LocationInfo;
import org.junit.Test;

public class UtilsTest {
	@Test
	public void sqlTablesAndFilters() throws Exception {
		// Table names come back lowercased with a trailing space when WHERE, GROUP BY or ORDER BY
		// follows the FROM list. There is no trailing space when the list runs to the end, and the
		// result is empty when there is no FROM.
		assertEquals("tablea a, tableb b ", SQLUtils.getTableNamesFromSQL(" SELECT a.* FROM TableA a, TableB b WHERE a.id=b.id"));
		assertEquals("tablea ", SQLUtils.getTableNamesFromSQL("select count(*),id from tablea group by id"));
		assertEquals("t ", SQLUtils.getTableNamesFromSQL("select * from t order by id"));
		assertEquals("t", SQLUtils.getTableNamesFromSQL("select * from t"));
		assertEquals("", SQLUtils.getTableNamesFromSQL("update t set a=1"));

		// With no WHERE, the filter is added bare; with an existing WHERE, both conditions are
		// wrapped in parentheses and joined by "and".
		assertEquals("select * from T where a=1", SQLUtils.addFilter2SQL("select * from T", "a=1"));
		assertEquals("select * from t WHERE (b=2 or c='X') and (a=1)", SQLUtils.addFilter2SQL("select * from t WHERE b=2 or c='X'", "a=1"));
		// The filter goes in before GROUP BY, and the double space in the input collapses to
		// single spaces around it.
		assertEquals("select count(*),id from tablea where name like '%lu' group by id",
				SQLUtils.addFilter2SQL("select count(*),id from tablea  group by id", "name like '%lu'"));
		// With ORDER BY the combined WHERE is placed before it.
		assertEquals("select * from t where (b=2) and (a=1) order by id",
				SQLUtils.addFilter2SQL("select * from t where b=2 order by id", "a=1"));
	}

	@Test
	public void regexMatchesAndGroups() {
		assertEquals(Arrays.asList("{10}", "{1}", "{2}", "{33}"),
				RegexOROUtil.getSpecialStr("dfkk{10} dfkk{1}  ffff{2} fff{33}8mnhjdh{2dd}", "/{[1-9]\\d*}/"));
		// Each match adds the whole match and then each group, so "a=1" gives "a=1", "a", "1";
		// "c=x" does not match.
		assertEquals(Arrays.asList("a=1", "a", "1", "b=22", "b", "22"), RegexOROUtil.getSpecialStr("a=1 b=22 c=x", "/(\\w)=(\\d+)/"));
	}

	@Test
	public void mapAndStringBothWays() {
		MapStrDiscoverUtil util = new MapStrDiscoverUtil();
		// A pair with no key/value separator, such as "flag", maps to "".
		Map map = util.str2Map("width:22,height:33,flag", ",", ":");
		assertEquals("22", map.get("width"));
		assertEquals("", map.get("flag"));
		util.str2Map("depth:4", ",", ":");
		// str2Map adds into the instance's own map, so after "depth:4" it holds width, height,
		// flag and depth: 4 entries.
		assertEquals(4, util.getTempMap().size());
		// Blank input gives null.
		assertNull(util.str2Map(" ", ",", ":"));
		Map ordered = new LinkedHashMap();
		ordered.put("a", "1");
		ordered.put("b", "2");
		// Pairs are joined in the map's iteration order, which LinkedHashMap keeps as a then b.
		assertEquals("a=1;b=2", util.map2StrX(ordered, ";", "="));
		assertEquals(Arrays.asList("a=1", "b=2"), Arrays.asList(MapStrDiscoverUtil.map2Array(ordered)));
		MapStrDiscoverUtil one = new MapStrDiscoverUtil();
		one.str2Map("k=v", "&", "=");
		// With no map argument, map2Str uses the map built by the earlier str2Map on the same
		// instance.
		assertEquals("k:v", one.map2Str(",", ":"));
	}

	/**
	 * Adds Date and BigDecimal properties to Person so that copyProperties can be checked on those
	 * types.
	 */
	public static class Sample extends Person {
		private Date birthday;
		private BigDecimal amount;

		public Date getBirthday() {
			return birthday;
		}

		public void setBirthday(Date birthday) {
			this.birthday = birthday;
		}

		public BigDecimal getAmount() {
			return amount;
		}

		public void setAmount(BigDecimal amount) {
			this.amount = amount;
		}
	}

	@Test
	public void beanCopies() throws Exception {
		Date day = new Date(86400000L);
		Map orig = new HashMap();
		orig.put("name", "张三");
		orig.put("age", "30");
		orig.put("birthday", day);
		orig.put("amount", "12.50");
		Sample dest = new Sample();
		// String values are converted to the property type: "30" becomes Integer 30 and "12.50"
		// becomes a BigDecimal with the same scale.
		MyBeanUtils.copyProperties(dest, orig);
		assertEquals("张三", dest.getName());
		assertEquals(Integer.valueOf(30), dest.getAge());
		assertEquals(day, dest.getBirthday());
		assertEquals(new BigDecimal("12.50"), dest.getAmount());
		orig.put("amount", "abc");
		orig.put("birthday", null);
		// A non-numeric "abc" and a null both leave the properties null, overwriting the earlier
		// values without throwing.
		MyBeanUtils.copyProperties(dest, orig);
		assertNull(dest.getAmount());
		assertNull(dest.getBirthday());

		// copyList makes one new instance per element, accepts a Class or a class name, and
		// returns an empty list for null.
		List copies = MyBeanUtils.copyList(Arrays.asList(dest, dest), Sample.class);
		assertEquals(2, copies.size());
		assertEquals("张三", ((Sample) copies.get(1)).getName());
		assertEquals(Integer.valueOf(30), ((Sample) MyBeanUtils.copyList(Arrays.asList(dest), Sample.class.getName()).get(0)).getAge());
		assertEquals(0, MyBeanUtils.copyList(null, Sample.class).size());
	}

	@Test
	public void stringLists() throws Exception {
		List list = new ArrayList(Arrays.asList("a", "b", "a", "c", "b", "a"));
		// removeRepeat keeps the first occurrence of each value in original order.
		StringListUtils.removeRepeat(list);
		assertEquals(Arrays.asList("a", "b", "c"), list);
		list = new ArrayList(Arrays.asList("a", " ", "", "b"));
		// Both the empty string and the whitespace-only string are removed.
		StringListUtils.removeBlankString(list);
		assertEquals(Arrays.asList("a", "b"), list);
		list = new ArrayList(Arrays.asList("1", "3", "2", "5", "4", "2"));
		// Every occurrence of each listed value goes, including both "2" entries.
		StringListUtils.removeFromList(list, Arrays.asList("2", "5"));
		assertEquals(Arrays.asList("1", "3", "4"), list);
	}

	@Test
	public void codeLocationNamesCaller() {
		// Passing CodeLocationUtil's own class name makes the result the frame that called it,
		// which is this test method.
		LocationInfo location = CodeLocationUtil.getLoaction(CodeLocationUtil.class.getName());
		assertEquals(UtilsTest.class.getName(), location.getClassName());
		assertEquals("codeLocationNamesCaller", location.getMethodName());
	}
}
