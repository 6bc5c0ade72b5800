/*
 * Exercises BaseHibernateDao through PersonDao against the database set up by
 * hibernate-context.xml. Before each test, setUp empties the Person table and stores five people
 * whose ages rise by ten. Every expected name, count and page below is worked out from those rows,
 * and the helpers names and assertPage compare names in order together with Page totals.
 */
package cn.bc.common.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.bc.common.support.page.Page;
import cn.bc.common.util.BeanFactoryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.Test;

public class BaseHibernateDaoTest {
	private PersonDao dao;
	private List<Person> people = new ArrayList<Person>();

	@Before
	public void setUp() throws Exception {
		dao = (PersonDao) BeanFactoryUtil.getApplicationContext("cn/bc/common/dao/impl/hibernate-context.xml")
				.getBean("personDao");
		// Deleting every row first keeps rows from earlier tests or runs out of the counts.
		dao.execute("delete from Person");
		people.clear();
		for (String name : new String[] { "anna", "bob", "carl", "dora", "emil" }) {
			// Ages come from the list size before the add: anna 10, bob 20, carl 30, dora 40, emil
			// 50.
			Person p = new Person(name, 10 * (people.size() + 1));
			dao.save(p);
			people.add(p);
		}
	}

	private List<String> names(List list) {
		List<String> names = new ArrayList<String>();
		for (Object o : list)
			names.add(((Person) o).getName());
		return names;
	}

	/**
	 * Names are expected in order; passing none asserts an empty page.
	 */
	private void assertPage(Page page, int totalCount, int totalPageCount, String... names) {
		assertEquals(Arrays.asList(names), names(page.getResult()));
		assertEquals(totalCount, page.getTotalCount());
		assertEquals(totalPageCount, page.getTotalPageCount());
	}

	@Test
	public void entityCrudAndFinders() throws Exception {
		Long id = people.get(1).getId();
		assertEquals("bob", dao.get(id).getName());
		assertEquals(id, dao.load(id).getId());
		assertEquals(5, dao.getAll().size());
		assertEquals(Arrays.asList("carl", "dora", "emil"), names(dao.find("from Person where age > ? order by age", 25)));
		assertEquals(5, dao.find("from Person").size());
		assertEquals(Arrays.asList("bob"), names(dao.findBy("name", "bob")));
		// findByLike matches anywhere in the value: "l" occurs only in carl and emil.
		assertEquals(Arrays.asList("carl", "emil"), names(dao.findByLike("name", "l")));
		assertEquals(Integer.valueOf(40), dao.findUniqueBy("name", "dora").getAge());
		Map filter = new HashMap();
		filter.put("name", "o");
		// The empty value drops out of the filter, so only the name applies, and bob and dora
		// match.
		filter.put("age", "");
		assertEquals(2, dao.findBy(filter).size());
		DetachedCriteria older = DetachedCriteria.forClass(Person.class).add(Restrictions.ge("age", 40));
		assertEquals(Arrays.asList("dora", "emil"), names(dao.findByCriteria(older.addOrder(Order.asc("age")))));

		Person bob = dao.get(id);
		bob.setAge(21);
		dao.update(bob);
		assertEquals(Integer.valueOf(21), dao.get(id).getAge());
		dao.remove(bob);
		assertNull(dao.get(id));
		dao.removeById(people.get(0).getId());
		assertEquals(3, dao.getAll().size());
	}

	@Test
	public void isNotUniqueLeavesOutTheRowItself() throws Exception {
		// A new unsaved carl clashes with the stored carl, but the stored row tested against
		// itself does not, since its own id is left out.
		assertTrue(dao.isNotUnique(new Person("carl", 1), "name"));
		assertFalse(dao.isNotUnique(dao.get(people.get(2).getId()), "name"));
		assertFalse(dao.isNotUnique(new Person("zed", 30), "name"));
		// Several properties are given comma-separated and all must match: the stored carl is 30.
		assertTrue(dao.isNotUnique(new Person("carl", 30), "name,age"));
		try {
			dao.isNotUnique(new Person("carl", 1), "nosuch");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void pagedQueriesCarryRowsAndCounts() throws Exception {
		Map order = new LinkedHashMap();
		order.put("age", "desc");
		// Ordered by age descending, page 2 of size 2 holds carl and bob; 5 rows make 3 pages.
		assertPage(dao.findBy(new HashMap(), order, 2, 2), 5, 3, "carl", "bob");
		Map filter = new HashMap();
		filter.put("name", "o");
		assertPage(dao.findBy(filter, order, 1, 1), 2, 2, "dora");
		assertPage(dao.findBy(filter, 2, 1), 2, 2, "dora");

		for (int mode : new int[] { BaseHibernateDao.COUNT_MODE, BaseHibernateDao.SCROLL_MODE, BaseHibernateDao.LIST_MODE }) {
			Criteria criteria = dao.getEntityCriteria().addOrder(Order.asc("age"));
			assertPage(dao.pagedQuery(criteria, 3, 2, mode), 5, 3, "emil");
			String hql = "select p from Person p where p.age > ? order by p.age";
			// Ages above 15 leave bob to emil, 4 rows; page 2 of size 3 holds only emil, and each
			// counting mode must give the same rows and totals.
			assertPage(dao.pagedQueryx(hql, 2, 3, mode, 15), 4, 2, "emil");
		}
		assertPage(dao.pagedQuery("from Person p where p.name like ? order by p.name", 1, 2, "%o%"), 2, 1, "bob", "dora");
		// Page 6 lies past the end: no rows, but the totals are still filled in.
		assertPage(dao.pagedQuery(6, 2, new HashMap(), DetachedCriteria.forClass(Person.class)), 5, 3);

		DetachedCriteria all = DetachedCriteria.forClass(Person.class);
		// The true flag sorts descending, giving emil and dora first.
		assertPage(dao.pagedQuery(1, 2, "age", true, all), 5, 3, "emil", "dora");
		assertPage(dao.pagedQuery(1, 2, order, DetachedCriteria.forClass(Person.class).add(Restrictions.lt("age", 35))),
				3, 2, "carl", "bob");
	}

	@Test
	public void sortByTwoFieldsOfOneAssociation() throws Exception {
		Person dora = dao.get(people.get(3).getId());
		dora.setManager(people.get(1));
		dao.update(dora);
		Person emil = dao.get(people.get(4).getId());
		emil.setManager(people.get(0));
		dao.update(emil);
		Map order = new LinkedHashMap();
		order.put("manager.name", "asc");
		order.put("manager.age", "desc");
		// Both sort keys go through the manager association; only the two people with a manager
		// come back, ordered by manager name, anna then bob.
		assertEquals(Arrays.asList("emil", "dora"), names(dao.findBy(new HashMap(), order, 1, 5).getResult()));
	}

	@Test
	public void findUniqueByFromTwoThreadsAtOnce() throws Exception {
		final List<Throwable> errors = new Vector<Throwable>();
		// Both threads run this loop at once and add failures to a Vector, because they may add to
		// it concurrently.
		Runnable finder = () -> {
			for (int i = 0; i < 200; i++) {
				try {
					assertEquals("bob", dao.findUniqueBy("name", "bob").getName());
				} catch (Throwable t) {
					errors.add(t);
				}
			}
		};
		Thread other = new Thread(finder);
		other.start();
		finder.run();
		other.join();
		assertEquals(Arrays.asList(), errors);
	}

	@Test
	public void pagedHqlErrorIsThrown() throws Exception {
		try {
			// The query has a placeholder but no value is passed, and the call must throw.
			dao.pagedQuery("from Person p where p.age > ?", 1, 2);
			fail();
		} catch (Exception e) {
		}
	}

	@Test
	public void sameDetachedCriteriaPagedAgainAndAgain() throws Exception {
		dao.saveList(Arrays.asList(new Person("fred", 60), new Person("gina", 70)));
		DetachedCriteria all = DetachedCriteria.forClass(Person.class);
		// false sorts ascending; reusing one DetachedCriteria across pages, and coming back to
		// page 1, must give the same rows and totals each time.
		assertPage(dao.pagedQuery(1, 3, "age", false, all), 7, 3, "anna", "bob", "carl");
		assertPage(dao.pagedQuery(2, 3, "age", false, all), 7, 3, "dora", "emil", "fred");
		assertPage(dao.pagedQuery(3, 3, "age", false, all), 7, 3, "gina");
		assertPage(dao.pagedQuery(1, 3, "age", false, all), 7, 3, "anna", "bob", "carl");
	}

	@Test
	public void batchesAndSqlByEntityName() throws Exception {
		String entity = Person.class.getName();
		List batch = Arrays.asList(new Person("fred", 60), new Person("gina", 70));
		dao.saveList(batch);
		assertEquals(7, dao.getAll().size());
		try {
			// This batch holds a second anna and is expected to fail; the count staying at 7 shows
			// that hank is not kept either.
			dao.saveList(Arrays.asList(new Person("hank", 80), new Person("anna", 1)), entity);
			fail();
		} catch (Exception e) {
		}
		assertEquals(7, dao.getAll().size());
		((Person) batch.get(0)).setAge(61);
		((Person) batch.get(1)).setAge(71);
		dao.updateList(batch, entity);
		assertEquals(Integer.valueOf(61), dao.findUniqueBy("name", "fred").getAge());
		Person gina = (Person) batch.get(1);
		gina.setName(null);
		dao.updateList(Arrays.asList(gina));
		assertNull(dao.get(gina.getId()).getName());

		Person ivan = (Person) dao.save(new Person("ivan", 90), entity);
		ivan.setAge(91);
		dao.update(ivan, entity);
		assertEquals(Integer.valueOf(91), ((Person) dao.loadById(entity, ivan.getId())).getAge());
		assertEquals(1, dao.removeById(entity, ivan.getId()));
		// removeById returns the number of rows deleted, so a second delete gives 0.
		assertEquals(0, dao.removeById(entity, ivan.getId()));
		try {
			dao.loadById(entity, Integer.valueOf(1).doubleValue());
			fail();
		} catch (Exception e) {
			// Person ids are Long, and the error names the Double that was passed.
			assertTrue(e.getMessage().contains("java.lang.Double"));
		}

		// Only anna at 10 and bob at 20 are under 25; they become 11 and 21.
		assertEquals(Integer.valueOf(2), dao.execute("update Person set age = age + 1 where age < 25"));
		// carl, dora and emil lie between 25 and 60 and move to 130, 140 and 150; fred at 61 and
		// gina at 71 stay.
		assertEquals(3, dao.executeBySQL("update person_t set age = age + 100 where age > 25 and age < 60"));
		assertEquals(Integer.valueOf(7), dao.queryTotalRowCount("select count(*) from Person", null));
		assertEquals(Integer.valueOf(3), dao.queryTotalRowCount("select count(*) from Person where age > ?", Arrays.asList(100)));
		// max over no rows is null, which this call with false returns as 0.
		assertEquals(Integer.valueOf(0), dao.queryTotalRowCount("select max(age) from Person where age > 1000", null, false));
		assertEquals(Integer.valueOf(2), dao.queryTotalRowCountBySql("select count(*) from person_t where age < 25"));
		try {
			dao.executeBySQL("update no_such_table set x = 1");
			fail();
		} catch (Exception e) {
		}
	}

	@Test
	public void storedProcedureOutputs() throws Exception {
		dao.executeBySQL("drop procedure if exists double_it");
		dao.executeBySQL("create procedure double_it(in a int, in b varchar(20), out c int, out d varchar(40))"
				+ " begin set c = a * 2; set d = concat(b, '!'); end");
		// The inputs fill the in parameters in order, and the classes give the types of the out
		// parameters, which come back as a list.
		List out = dao.executeStoredProcedure("double_it", Arrays.asList(21, "hi"), new Class[] { Integer.class, String.class });
		assertEquals(Arrays.asList(42, "hi!"), out);
		dao.getHibernateTemplate().setExposeNativeSession(true);
		try {
			assertEquals(out, dao.executeStoredProcedure("double_it", Arrays.asList(21, "hi"), new Class[] { Integer.class, String.class }));
		} finally {
			// Reset in finally so the setting does not stay on the template for later calls.
			dao.getHibernateTemplate().setExposeNativeSession(false);
		}
	}
}
