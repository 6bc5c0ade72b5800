/*
 * Adds paged queries, row counts, list saves and updates, raw SQL execution and stored-procedure
 * calls on top of AbstractHibernateDao. The map-based finds work in three steps: they build a
 * Criteria for the entity, apply filters through a CriteriaSetup and sorting through sortCriteria,
 * then hand the Criteria to CriteriaPage. HQL paging goes to HqlPage, and in COUNT_MODE it first
 * runs a count query derived from the HQL text. The list writes and the raw SQL methods take a
 * session from getSession, run inside one Hibernate transaction and release the session in
 * finally. The remaining methods go through the HibernateTemplate.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.support.CriteriaSetup;
import cn.bc.common.support.page.CriteriaPage;
import cn.bc.common.support.page.HqlPage;
import cn.bc.common.support.page.Page;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 与hibernate框架相关的 Dao 实现类
 * </p>
 * 
 */
public abstract class BaseHibernateDao<T> extends AbstractHibernateDao<T> {
	/**
	 * Mode values are passed on to CriteriaPage and HqlPage; within this class only COUNT_MODE
	 * changes behaviour, making pagedQueryx run its own count query. Any other value is handed to
	 * HqlPage unchanged. These fields are not final, so reassigning COUNT_MODE also changes what
	 * the default pagedQuery overloads pass.
	 */
	public static int COUNT_MODE = 1;
	public static int SCROLL_MODE = 2;
	public static int LIST_MODE = 3;

	/***
	 * Map。
	 * <p>
	 * Map 说明：<br>
	 * 属性名 --- 值 <br>
	 * {@link CriteriaPage}中的static常量-- 属性值 <br>
	 * </p>
	 * 
	 * @return Page，一个分页结果集数据
	 */
	public Page findBy(Map filterMap, int pageNo, int pageSize) {
		// A null order map means no sort order is added.
		return findBy(filterMap, null, pageNo, pageSize);
	}

	/***
	 * Map。
	 * <p>
	 * Map 说明：<br>
	 * 属性名 --- 值 <br>
	 * {@link CriteriaPage}中的static常量-- 属性值 <br>
	 * </p>
	 * 
	 * @return Page，一个分页结果集数据
	 */
	public Page findBy(Map filterMap, Map orderMap, int pageNo, int pageSize,
			CriteriaSetup criteriaSetup) {
		Criteria criteria = this.getEntityCriteria();

		// Filters are applied only when the map has entries. Any exception thrown while applying
		// them is swallowed, so a bad filter map silently gives the unfiltered result instead of
		// an error.
		if (!CollectionUtils.isEmpty(filterMap)) {
			try {
				criteriaSetup.setup(criteria, filterMap);
			} catch (Exception e) {// 查询参数错误，忽略掉这些过滤参数即可（这里没有处理查询参数可以的情况，效率较低）
			}
		}
		// 排序
		if (!CollectionUtils.isEmpty(orderMap)) {
			// Sorting is added only for a non-empty order map.
			this.sortCriteria(criteria, orderMap, null);
		}
		// ROOT_ENTITY makes each result row the root entity object, even when the setup added
		// joins or aliases.
		criteria.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);

		return this.pagedQuery(criteria, pageNo, pageSize);
	}

	/***
	 * Map。
	 * <p>
	 * Map 说明：<br>
	 * 属性名 --- 值 <br>
	 * {@link CriteriaPage}中的static常量-- 属性值 <br>
	 * </p>
	 * 
	 * @return Page，一个分页结果集数据
	 */
	public Page findBy(Map filterMap, Map orderMap, int pageNo, int pageSize) {
		// The filters are applied with whatever setup getDefaultCriteriaSetup returns.
		return findBy(filterMap, orderMap, pageNo, pageSize,
				getDefaultCriteriaSetup());
	}

	/**
	 * 根据Criteria 分页查询实体对象
	 * 
	 * @param criteria
	 * @param pageNo
	 * @param pageSize
	 * @return Page，一个分页结果集数据
	 */
	public Page pagedQuery(Criteria criteria, int pageNo, int pageSize) {
		// Defaults to COUNT_MODE, so the total is counted before the page is fetched.
		return pagedQuery(criteria, pageNo, pageSize, COUNT_MODE);
	}

	/**
	 * 根据Criteria 分页查询实体对象
	 * 
	 * @param criteria
	 * @param pageNo
	 * @param pageSize
	 * @param mode
	 * @return Page，一个分页结果集数据
	 */
	public Page pagedQuery(Criteria criteria, int pageNo, int pageSize, int mode) {
		return CriteriaPage.getPageInstance(criteria, pageNo, pageSize, mode);
	}

	/**
	 * 根据HQL 分页查询实体对象
	 * 
	 * @param hql
	 * @param pageNo
	 * @param pageSize
	 * @param args
	 * @return Page，一个分页结果集数据
	 */
	public Page pagedQuery(String hql, int pageNo, int pageSize, Object... args) {
		// Uses COUNT_MODE, so a separate count query is derived from the HQL text.
		return pagedQueryx(hql, pageNo, pageSize, COUNT_MODE, args);
	}

	/**
	 * 根据HQL 分页查询实体对象
	 * 
	 * @param hql
	 * @param pageNo
	 * @param pageSize
	 * @param mode
	 * @param args
	 * @return Page，一个分页结果集数据
	 */
	public Page pagedQueryx(String hql, int pageNo, int pageSize, int mode,
			Object... args) {
		// A null or blank HQL string fails here, before any session is taken.
		Assert.hasText(hql);
		Page page = null;

		Session session = super.getSession();
		try {
			Query query = session.createQuery(hql);

			// Arguments bind to positional parameters from index 0, in order. The same args array
			// is reused for the count query, so every placeholder must lie outside the select
			// clause and before any order by; otherwise the stripped count query has fewer
			// placeholders than arguments.
			for (int i = 0; i < args.length; i++) {
				query.setParameter(i, args[i]);
			}

			if (mode == COUNT_MODE) {
				// Example: "select u from User u where u.age > ? order by u.name" loses its order
				// by, then its select clause, giving " select count (*) from User u where u.age >
				// ?".
				String countQueryString = " select count (*) "
						+ removeSelect(removeOrders(hql));
				List countlist = this.getHibernateTemplate().find(
						countQueryString, args);
				// The first row is taken to hold the count as a Long, which is narrowed to int.
				int totalCount = ((Long) countlist.get(0)).intValue();
				page = HqlPage.getPageInstanceByCount(query, pageNo, pageSize,
						totalCount);
			} else {
				page = HqlPage.getPageInstance(query, pageNo, pageSize, mode);
			}

		} catch (Exception e) {
			// The exception is printed and rethrown; the session is released in finally whether or
			// not the query succeeded.
			e.printStackTrace();
			throw e;
		} finally {
			releaseSession(session);
		}
		return page;

	}

	/**
	 * Returns the text from that first "from" to the end, which drops the select clause. HQL with
	 * no standalone "from" fails the assert.
	 */
	private static String removeSelect(String hql) {
		Assert.hasText(hql);
		// The first word "from" in any letter case is used, including one in a subquery; "from"
		// inside a longer name does not count.
		Matcher m = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE).matcher(hql);
		int beginPos = m.find() ? m.start() : -1;
		Assert.isTrue(beginPos != -1,
				" hql : " + hql + " must has a keyword 'from'");
		return hql.substring(beginPos);
	}

	private static String removeOrders(String hql) {
		Assert.hasText(hql);
		// The pattern matches from the first "order by" to the end of the string; the words may be
		// separated by any amount of whitespace, or none. The character class accepts any
		// character, so everything after that point is cut off, including an order by inside a
		// subquery and whatever follows it. Example: "from A a order by a.id" becomes "from A a ".
		Pattern p = Pattern.compile("order\\s*by[\\w|\\W|\\s|\\S]*",
				Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(hql);
		StringBuffer sb = new StringBuffer();
		// At most one match is found, because the first match consumes the rest of the string.
		while (m.find()) {
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 根据DetachedCriteria ，排序域，是否升序 ， 分页查询
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param orderby
	 * @param isReserve
	 * @param detachedCriteria
	 * @return 一个分页结果集数据
	 */
	public Page pagedQuery(final int pageNo, final int pageSize,
			final String orderby, final boolean isReserve,
			final DetachedCriteria detachedCriteria) {
		// Runs inside a template callback, so the detached criteria is bound to a live session for
		// the whole paging call.
		return (Page) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException {
				Criteria criteria = detachedCriteria
						.getExecutableCriteria(session);
				if (orderby != null && orderby.length() > 0) {
					// When isReserve is true the results are sorted descending on orderby,
					// otherwise ascending. A null or empty orderby adds no order.
					if (isReserve) {
						criteria = criteria.addOrder(Order.desc(orderby));
					} else {
						criteria = criteria.addOrder(Order.asc(orderby));
					}
				}
				return pagedQuery(criteria, pageNo, pageSize);
			}
		});

	}

	/**
	 * 根据DetachedCriteria ，排序Map, orderMap。说明：属性名--值 （属性名 格式 属性路径. 属性名），是否升序
	 * ， 分页查询
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param orderMap
	 * @param detachedCriteria
	 * @return 一个分页结果集数据
	 */
	public Page pagedQuery(final int pageNo, final int pageSize,
			final Map orderMap, final DetachedCriteria detachedCriteria) {
		return (Page) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException {
				// The detached criteria is attached to the callback's session before sorting and
				// paging.
				Criteria criteria = detachedCriteria
						.getExecutableCriteria(session);
				// 排序
				sortCriteria(criteria, orderMap, null);
				return pagedQuery(criteria, pageNo, pageSize);
			}
		});
	}

	/**
	 * 添加对象列表
	 * 
	 * @param objList
	 * @return 操作成功后的结果集（ 对象列表）
	 */
	public List saveList(List objList) throws Exception {
		// A null entity name makes saveList save each object under its own class.
		return saveList(objList, null);
	}

	public Object execute(final String hql) throws Exception {
		return getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Query query = session.createQuery(hql);
				// executeUpdate runs HQL update, delete or insert statements; the affected row
				// count is returned boxed as an Integer.
				return new Integer(query.executeUpdate());
			}
		});
	}

	/**
	 * 根据hql ，参数列表，是否允许查询缓存 进行查询
	 * 
	 * @param hql
	 * @param paraList
	 * @param useCache
	 * @return 操作成功后的结果集（Integer）
	 */
	public Integer queryTotalRowCount(String hql, List paraList, boolean useCache)
			throws Exception {
		List list = null;
		HibernateTemplate ht = getHibernateTemplate();
		if (useCache) {
			// A template of its own, so the shared template's setting stays as it was.
			ht = new HibernateTemplate(getSessionFactory());
			ht.setCacheQueries(true);
		}
		// Without a parameter list the query runs with no bound values; otherwise the list entries
		// bind positionally in order.
		if (paraList != null) {
			list = ht.find(hql, paraList.toArray());
		} else {
			list = ht.find(hql);
		}
		// Only the first row is read. A null value gives 0, a Long such as 42L gives Integer 42,
		// and any other type is cast to Integer, so another numeric type throws
		// ClassCastException. An empty or null result also gives 0.
		if (list != null && list.size() > 0) {
			Object obj = list.iterator().next();
			if (obj == null) {
				return 0;
			} else {
				if (obj instanceof Long) {
					Long longObj = (Long) obj;
					return new Integer((int) longObj.longValue());
				} else {
					return (Integer) obj;
				}
			}
		} else {
			return 0;
		}
	}

	/**
	 * 根据sql 执行更新
	 * 
	 * @param sql
	 * @return 受影响的行数
	 */

	public int executeBySQL(String sql) throws Exception {
		Connection conn = null;
		PreparedStatement ps = null;

		Session session = null;
		Transaction transaction = null;
		int iRet = 0;

		try {
			session = getSession();
			transaction = session.beginTransaction();
			transaction.begin();
			conn = session.connection();
			// The statement text is logged at debug level before it runs.
			logger.debug(sql);
			ps = conn.prepareStatement(sql);
			// The update is committed once it has run. On failure the transaction is rolled back
			// and the exception rethrown. In finally the statement is closed, the session released
			// and the connection closed, in that order.
			iRet = ps.executeUpdate();
			transaction.commit();
			return iRet;
		} catch (Exception ex) {
			try {
				transaction.rollback();
			} catch (Exception e) {
			}
			throw ex;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex2) {
				}
			}

			if (session != null) {
				try {
					releaseSession(session);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据hql ，参数列表 进行查询
	 * 
	 * @param hql
	 * @param paraList
	 * @return 操作成功后的结果集（Integer）
	 */
	public Integer queryTotalRowCount(String hql, List paraList)
			throws Exception {
		// This overload always turns query caching on.
		return queryTotalRowCount(hql, paraList, true);

	}

	/**
	 * 根据sql 进行查询
	 * 
	 * @param sql
	 * @return 操作成功后的结果集（Integer）
	 */
	public Integer queryTotalRowCountBySql(String sql) throws Exception {

		Integer iRet = new Integer(0);
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		Session session = null;

		try {
			session = getSession();
			Transaction transaction = session.beginTransaction();
			conn = session.connection();
			logger.info(sql);
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			// Only the first column of the first row is read; if there are no rows the method
			// returns 0.
			if (rs.next()) {
				iRet = new Integer(rs.getInt(1));
			}
			transaction.commit();

			return iRet;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex2) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex2) {
				}
			}

			if (session != null) {
				try {
					releaseSession(session);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 更新对象列表
	 * 
	 * @param objList
	 * @return 操作成功后的结果集（ 对象列表）
	 */
	public List updateList(List objList) throws Exception {
		Session session = null;
		Transaction transaction = null;
		try {
			session = getSession();
			transaction = session.beginTransaction();
			// A null list does nothing and is returned as null. All updates share one transaction,
			// so a failure on any object rolls back the earlier ones and the exception is
			// rethrown.
			for (int i = 0; objList != null && i < objList.size(); i++) {
				session.update(objList.get(i));
			}
			transaction.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				transaction.rollback();
			} catch (Exception ex3) {
			}
			throw ex;
		} finally {
			try {
				if (session != null)
					releaseSession(session);
			} catch (Exception ex2) {
			}
		}

		return objList;
	}

	/**
	 * 根据id 加载 objList
	 * 
	 * @param entityName
	 * @param id
	 * @return obj
	 */
	public Object loadById(String entityName, Object id) throws Exception {

		// Only String, Integer and Long ids are accepted, matched by exact class name; any other
		// type throws.
		if (id.getClass().getName().equals(String.class.getName())) {
			return getHibernateTemplate().get(entityName, (String) id);
		} else if (id.getClass().getName().equals(Integer.class.getName())) {
			return getHibernateTemplate().get(entityName, (Integer) id);
		} else if (id.getClass().getName().equals(Long.class.getName())) {
			return getHibernateTemplate().get(entityName, (Long) id);
		} else {
			throw new Exception("id class's name("
					+ id.getClass().getName() + ") error!");
		}

	}

	/**
	 * 根据id 删除
	 * 
	 * @param entityName
	 * @param id
	 * @return int
	 */
	public int removeById(String entityName, Object id) throws Exception {
		int iRet = 0;
		// Returns 1 when an entity with that id was found and deleted, and 0 when none exists.
		Object obj = loadById(entityName, id);
		if (obj != null) {
			getHibernateTemplate().delete(entityName, obj);
			iRet = 1;
		}
		return iRet;
	}

	/**
	 * 添加对象
	 * 
	 * @param entityName
	 * @param obj
	 * @return obj
	 */
	public Object save(Object obj, String entityName) throws Exception {

		getHibernateTemplate().save(entityName, obj);
		return obj;
	}

	/**
	 * 添加对象列表
	 * 
	 * @param objList
	 * @param entityName
	 * @return List
	 */
	public List saveList(List objList, String entityName) throws Exception {
		Session session = null;
		Transaction transaction = null;
		try {
			session = getSession();
			transaction = session.beginTransaction();
			for (int i = 0; objList != null && i < objList.size(); i++) {
				// A null or empty entity name saves each object by its class; otherwise every
				// object is saved under the given entity name. Any failure rolls back the whole
				// list.
				if (entityName != null && entityName.length() > 0) {
					session.save(entityName, objList.get(i));
				} else {
					session.save(objList.get(i));
				}
			}
			transaction.commit();
		} catch (Exception ex) {
			try {
				transaction.rollback();
			} catch (Exception ex2) {
			}
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (session != null)
					releaseSession(session);
			} catch (Exception ex3) {
			}
		}
		return objList;

	}

	/**
	 * 更新对象
	 * 
	 * @param obj
	 * @param entityName
	 * @return obj
	 */
	public Object update(Object obj, String entityName) throws Exception {
		getHibernateTemplate().update(entityName, obj);
		return obj;
	}

	/**
	 * 更新对象列表
	 * 
	 * @param objList
	 * @param entityName
	 * @return objList
	 */
	public List updateList(List objList, String entityName) throws Exception {
		Session session = null;
		Transaction transaction = null;

		try {
			session = getSession();
			transaction = session.beginTransaction();
			for (int i = 0; objList != null && i < objList.size(); i++) {
				// The entity name is passed as given to every update, all in one transaction.
				session.update(entityName, objList.get(i));
			}
			transaction.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				transaction.rollback();
			} catch (Exception ex3) {
			}
			throw ex;
		} finally {
			try {
				if (session != null)
					releaseSession(session);
			} catch (Exception ex2) {
			}
		}

		return objList;
	}

	/**
	 * 执行存储过程
	 * 
	 * @param storedProcedureName
	 * @param paraList
	 * @param outputObjectClasses
	 * @return 输出参数值列表
	 * @throws Exception
	 */
	public List executeStoredProcedure(final String storedProcedureName,
			final List paraList, final Class[] outputObjectClasses)
			throws Exception {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Connection conn = null;
				CallableStatement cstmt = null;
				String hql = "", paraHql = "";
				List retList = new ArrayList();

				try {
					conn = session.connection();

					// 组织参数串
					// ?，？，？
					for (int i = 0; paraList != null && i < paraList.size(); i++) {
						if (paraHql.length() > 0) {
							paraHql += ",";
						}
						paraHql += "?";

					}
					for (int i = 0; outputObjectClasses != null
							&& i < outputObjectClasses.length; i++) {
						if (paraHql.length() > 0) {
							paraHql += ",";
						}
						paraHql += "?";
					}

					hql = "{call " + storedProcedureName + "(" + paraHql + ")}";
					cstmt = conn.prepareCall(hql);
					// 设置参数值
					for (int i = 0; paraList != null && i < paraList.size(); i++) {
						Object paraValueObj = paraList.get(i);
						// Inputs may only be Integer or String; any other class throws
						// HibernateException before the call runs.
						if (paraValueObj.getClass().getName().equals(
								Integer.class.getName())) {
							Integer integerTemp = (Integer) paraValueObj;
							cstmt.setInt(i + 1, integerTemp.intValue());
						} else if (paraValueObj.getClass().getName().equals(
								String.class.getName())) {
							cstmt.setString(i + 1, paraValueObj.toString());
						} else {
							throw new HibernateException(
									"unknown input parameter class:"
											+ paraValueObj.getClass().getName());
						}
					}

					for (int i = 0; outputObjectClasses != null
							&& i < outputObjectClasses.length; i++) {
						Class classTemp = outputObjectClasses[i];
						if (classTemp.getName().equals(
								Integer.class.getName())) {
							cstmt.registerOutParameter(paraList.size() + i + 1,
									java.sql.Types.INTEGER);
						} else if (classTemp.getName().equals(
								String.class.getName())) {
							cstmt.registerOutParameter(paraList.size() + i + 1,
									java.sql.Types.VARCHAR);
						} else {
							throw new HibernateException(
									"unknown output parameter class:"
											+ classTemp.getName());
						}
					}
					cstmt.executeUpdate();

					// 获取输出参数值
					for (int i = 0; outputObjectClasses != null
							&& i < outputObjectClasses.length; i++) {
						Class classTemp = outputObjectClasses[i];
						if (classTemp.getName().equals(
								Integer.class.getName())) {
							retList.add(new Integer(cstmt
									.getInt(paraList.size() + i + 1)));
						} else if (classTemp.getName().equals(
								String.class.getName())) {
							retList.add(cstmt.getString(paraList.size() + i
									+ 1));
						} else {
							throw new HibernateException(
									"unknown output parameter class:"
											+ classTemp.getName());
						}
					}

				} finally {
					if (cstmt != null) {
						try {
							cstmt.close();
						} catch (Exception ex2) {
							ex2.printStackTrace();
						}
					}

					// The session belongs to the template, which releases it.
				}
				return retList;
			}
		});

	}

}
