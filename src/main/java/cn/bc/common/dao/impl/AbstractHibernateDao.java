package cn.bc.common.dao.impl;

import cn.bc.common.support.CriteriaSetup;
import cn.bc.common.util.GenericsUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * 封装Hibernate原生API的DAO泛型基类.
 * 
 * 
 * @param <T>
 *            DAO操作的对象类型
 */
public abstract class AbstractHibernateDao<T> extends HibernateDaoSupport {
	/**
	 * Uses getClass(), so log output is filed under the concrete subclass, not this base class.
	 */
	protected Log logger = LogFactory.getLog(getClass());

	/**
	 * Set once in the constructor; every Criteria, load and get call in this class depends on it.
	 */
	protected Class entityClass;
	/**
	 * Holds the session last opened by getEntityCriteria; it is shared by all callers, so
	 * concurrent calls on one instance overwrite each other's session. Nothing here releases it.
	 */
	protected Session session;

	/**
	 * 获取泛型的Class.
	 * 
	 * @return
	 */
	protected Class getEntityClass() {
		return entityClass;
	}

	/**
	 * 获取当前泛型的hibernate Criteria对象
	 * 
	 * @return
	 */
	protected Criteria getEntityCriteria() {
		// Keeps the session in the field for subclasses.
		session = getSession();
		return session.createCriteria(getEntityClass());
	}

	/**
	 * 在构造函数中利用泛型获取在子类中传入的泛型的类型
	 * 
	 */
	@SuppressWarnings("unchecked")
	public AbstractHibernateDao() {
		// Reads the type argument that the subclass declares, e.g. a subclass extending
		// AbstractHibernateDao<User> makes entityClass User.class.
		this.entityClass = GenericsUtil.getGenericClass(getClass());
	}

	/**
	 * 按id加载对象.
	 * 
	 * @param id
	 *            对象id
	 * @return 按id加载的对象
	 */
	@SuppressWarnings("unchecked")
	public T load(final Serializable id) {
		// Hibernate load may return an uninitialised proxy and throws only once it is used if the
		// row is absent; use get when a null result is wanted.
		return (T) getHibernateTemplate().load(getEntityClass(), id);
	}

	/**
	 * 按id获取对象.
	 * 
	 * @param id
	 *            对象id
	 * @return 按id获取的对象
	 */
	@SuppressWarnings("unchecked")
	public T get(final Serializable id) {
		// Returns null when no row has this id.
		return (T) getHibernateTemplate().get(getEntityClass(), id);
	}

	/**
	 * 获取全部对象.
	 * 
	 * @return 全部的对象集合
	 */
	@SuppressWarnings("unchecked")
	public List<T> getAll() {
		return getHibernateTemplate().loadAll(getEntityClass());
	}

	/**
	 * 保存对象.
	 * 
	 * 
	 * @param o
	 *            要保存的对象
	 */
	public void save(Object o) {
		getHibernateTemplate().save(o);
	}

	/**
	 * 更新对象.
	 * 
	 * 
	 * @param obj
	 *            要更新的对象
	 */
	public Object update(Object obj) throws Exception{
		getHibernateTemplate().update(obj);
		return obj;
	}

	/**
	 * 按id删除对象.
	 * 
	 * @param id
	 *            对象id
	 */
	public void removeById(final Serializable id) {
		// If no row has this id, get returns null and that null is passed on to delete.
		remove(get(id));
	}

	/**
	 * 删除对象.
	 * 
	 * @param o
	 *            要删除的对象
	 */
	public void remove(Object o) {
		getHibernateTemplate().delete(o);
	}

	/**
	 * 按HQL查询对象列表.
	 * 
	 * @param hsql
	 *            hibernate查询语句
	 * @param values
	 *            查询参数
	 * @return 对象列表
	 */
	@SuppressWarnings("unchecked")
	public List find(final String hsql, final Object... values) {
		// A call with no varargs yields an empty array here, not null, so this branch runs the
		// unparameterised form.
		if (values.length == 0) {
			return getHibernateTemplate().find(hsql);
		} else {
			return getHibernateTemplate().find(hsql, values);
		}
	}

	/**
	 * 按属性查找唯一对象.
	 * 
	 * @param name
	 *            属性名称
	 * @param value
	 *            属性值
	 * @return 属性值匹配的唯一对象
	 */
	@SuppressWarnings("unchecked")
	public T findUniqueBy(final String name, final Object value) {
		// A session of this call's own, so that no other caller's session is released below.
		Session session = getSession();
		Criteria criteria = session.createCriteria(getEntityClass());
		criteria.add(Restrictions.eq(name, value));
		// uniqueResult throws when more than one row matches, so the property should be unique.
		T t = (T) criteria.uniqueResult();
		// Only this method releases the session it opened; findBy, findByLike and the filter-based
		// findBy do not.
		releaseSession(session);
		return t;
	}

	/**
	 * 按属性查找对象列表.
	 * 
	 * @param name
	 *            属性名称
	 * @param value
	 *            值
	 * @return 符合条件的对象列表
	 */
	@SuppressWarnings("unchecked")
	public List<T> findBy(final String name, final Object value) {
		Criteria criteria = getEntityCriteria();
		criteria.add(Restrictions.eq(name, value));
		return criteria.list();
	}

	/**
	 * 按属性进行模糊查找对象列表
	 * @param name
	 * 			属性名称
	 * @param value
	 * 			值
	 * @return List<T>
	 */
	@SuppressWarnings("unchecked")
	public List<T> findByLike(final String name, final String value){
		// Fails fast when the property name is null or blank.
		Assert.hasText(name);
		Criteria criteria = getEntityCriteria();
		// MatchMode.ANYWHERE wraps the value in % on both sides, so "ab" matches "xaby".
		criteria.add(Restrictions.like(name, value,MatchMode.ANYWHERE));
		return criteria.list();
	}
	/**
	 * 按过滤条件进行组合查询并返回对象列表.
	 * 
	 * <pre>
	 * 适合一般需求(过滤条件使用and)的组合查询，需要定制复杂条件(过滤条件使用or或not)，请重写该方法。
	 * </pre>
	 * 
	 * @param filter
	 *            过滤条件.
	 * @return 符合条件的对象列表
	 * 
	 */
	@SuppressWarnings("unchecked")
	public List<T> findBy(final Map filter, final CriteriaSetup criteriaSetup) {
		Criteria criteria = getEntityCriteria();
		// A null or empty filter skips setup, so every row of the entity is returned.
		if (!CollectionUtils.isEmpty(filter)) {
			// 设置过滤条件
			criteriaSetup.setup(criteria, filter);
		}
		return criteria.list();
	}

	/**
	 * 按过滤条件进行组合查询并返回对象列表.
	 * 
	 * <pre>
	 * 适合一般需求(过滤条件使用and)的组合查询，需要定制复杂条件(过滤条件使用or或not)，请重写该方法。
	 * </pre>
	 * 
	 * @param filter
	 *            过滤条件.
	 * @return 符合条件的对象列表
	 * 
	 */
	@SuppressWarnings("unchecked")
	public List findBy(final Map filter) {
		// With the default setup every non-blank filter value becomes a contains-match, and the
		// conditions are joined with AND.
		return findBy(filter, this.getDefaultCriteriaSetup());
	}

	/**
	 * 获取默认的Criteria条件初始化类.
	 * 
	 * @return
	 */
	protected CriteriaSetup getDefaultCriteriaSetup() {
		return new CriteriaSetup() {
			public void setup(Criteria criteria, Map filter) {
				if ((filter == null) || filter.isEmpty())
					return;

				Set keys = filter.keySet();
				for (Object key : keys) {
					// Filter values must be Strings; any other type causes a ClassCastException
					// here.
					String value = (String) filter.get(key);
					if (StringUtils.isNotBlank(value)) {
						criteria.add(Restrictions.like((String) key,
								value, MatchMode.ANYWHERE));
					}
				}
			}
		};
	}

	/**
	 * 设置多列排序
	 * 
	 * @param criteria
	 *            需要选择到的准则接口
	 * @param sortMap
	 *            排序的Map
	 * @param entity
	 */
	protected void sortCriteria(Criteria criteria, Map sortMap, Object entity) {
		// sortMap must not be null; the order of the resulting ORDER BY follows the map's
		// iteration order.
		if (sortMap.isEmpty())
			return;
		Set<String> aliases = new HashSet<String>();
		for (Object key : sortMap.keySet()) {
			String fieldName = key.toString();
			// Any value other than "asc", in any letter case, gives descending order.
			String orderType = sortMap.get(fieldName).toString();
			// 定义别名
			if (StringUtils.contains(fieldName, '.')) {
				String alias = StringUtils.substringBefore(fieldName, ".");
				// Each alias may be created only once per criteria, so two sort fields such as
				// a.x and a.y share the alias a.
				if (aliases.add(alias))
					criteria.createAlias(alias, alias);
			}
			// 添加顺序
			if ("asc".equalsIgnoreCase(orderType)) {
				criteria.addOrder(Order.asc(fieldName));
			} else {
				criteria.addOrder(Order.desc(fieldName));
			}
		}
	}

	/**
	 * 判断对象的属性值在数据表中唯一.
	 * 
	 * <pre>
	 * 对象已有主键时，排除对象自身的记录。
	 * </pre>
	 * 
	 * @param object
	 *            对象
	 * @param names
	 *            在PO对象中的属性名，多个以逗号分隔
	 * @return true/false
	 */
	public boolean isNotUnique(final Object object, final String names) {
		// Counts the matching rows instead of loading them.
		Criteria criteria = getSession().createCriteria(object.getClass())
				.setProjection(Projections.rowCount());
		// Names are split on commas, e.g. "name,dept.code" gives two equality conditions.
		String[] nameList = StringUtils.split(names, ',');
		try {
			// 按各属性的当前值设置条件
			for (String name : nameList) {
				// 如果是主表字段则直接使用
				if (!StringUtils.contains(name, '.')) {
					criteria.add(Restrictions.eq(name, PropertyUtils
							.getProperty(object, name)));
					continue;
				}
				// 如果是关联字段（属性例如：xxx.name），应创建xxx为别名并追加引用
				String alias = StringUtils.substringBefore(name, ".");
				String nestedAlias = StringUtils.substringAfter(name, ".");
				// A dotted name is matched through an alias, so "dept.code" compares against
				// object.getDept().getCode().
				criteria.createAlias(alias, alias);
				criteria.add(Restrictions
						.eq(name, PropertyUtils.getProperty(PropertyUtils
								.getProperty(object, alias), nestedAlias)));
			}
			String keyName = getSessionFactory().getClassMetadata(
					object.getClass()).getIdentifierPropertyName();
			// Leaves out the object's own row when it already has an id, so an update is not
			// counted as its own duplicate.
			if (keyName != null) {
				Object id = PropertyUtils.getProperty(object, keyName);
				if (id != null)
					criteria.add(Restrictions.not(Restrictions.eq(keyName, id)));
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			// Any failure, such as a missing property, is logged and thrown, not taken as unique.
			throw new IllegalArgumentException(e);
		}
		// The rowCount projection returns a Long.
		int ret = ((Long) criteria.uniqueResult()).intValue();
		if (ret > 0)
			return true;
		else
			return false;
	}

	/**
	 * 按DetachedCriteria条件查询并返回对象列表.
	 * 
	 * @param detachedCriteria
	 *            复杂准则
	 * @return 符合条件的对象列表
	 */
	@SuppressWarnings("unchecked")
	public List findByCriteria(DetachedCriteria detachedCriteria) {
		return this.getHibernateTemplate().findByCriteria(detachedCriteria);
	}
}
