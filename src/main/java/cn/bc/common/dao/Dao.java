package cn.bc.common.dao;

import cn.bc.common.support.page.Page;

import java.util.List;

/**
 * Generic persistence contract; methods taking an entityName address the entity by name instead of
 * by Java class.
 */
public interface Dao {
	/**
	 * 保存单个对象的方法
	 * 
	 * @param entity
	 * @return 保存后的对象
	 * @throws Exception
	 */
	public Object save(Object entity) throws Exception;

	/**
	 * 保存单个对象的方法
	 * 
	 * @param entityName
	 *            对象名称
	 * @param entity
	 *            对象VO
	 * @return 保存后的对象
	 * @throws Exception
	 */
	public Object save(Object entity, String entityName) throws Exception;

	/**
	 * 保存多个对象的方法
	 * 
	 * @param entities
	 *            多个实体对象集。
	 * @return 保存后的对象集
	 * @throws Exception
	 */
	public List saveList(List entities) throws Exception;

	/**
	 * 保存多个对象的方法
	 * 
	 * @param entityName
	 *            对象名称
	 * @param entities
	 *            多个实体对象集。
	 * @return 保存后的对象集
	 * @throws Exception
	 */
	public List saveList(List entities, String entityName) throws Exception;

	/**
	 * 从数据库中删除指定的对象
	 * 
	 * @param entity
	 *            删除的对象
	 * @throws Exception
	 */
	public void remove(Object entity) throws Exception;

	/**
	 * 更新指定的对象
	 * 
	 * @param entity
	 *            实现了hibernate中的Object
	 * @return 更新后的对象
	 * @throws Exception
	 */
	public Object update(Object entity) throws Exception;

	/**
	 * 更新指定的对象
	 * 
	 * @param entityName
	 *            更新对象的名称
	 * @param entity
	 *            实现了hibernate中的Object
	 * @return 更新后的对象
	 * @throws Exception
	 */
	public Object update(Object entity, String entityName) throws Exception;

	/**
	 * 更新多个对象
	 * 
	 * @param entities
	 *            实现了hibernate中的Object
	 * @return 更新后的对象
	 * @throws Exception
	 */
	public List updateList(List entities) throws Exception;

	/**
	 * 更新多个对象
	 * 
	 * @param entities
	 *            实现了hibernate中的Object
	 * @return 更新后的对象
	 * @throws Exception
	 */
	public List updateList(List entities, String entityName) throws Exception;

	/**
	 * 加载数据集的所有数据,对应db数据库结构或rdf配置结构。
	 * 
	 * @param cls
	 *            查询类型。对应entityClass
	 * @return 所有的记录集
	 * @throws Exception
	 */
	public List loadAll(Class cls) throws Exception;

	/**
	 * 加载数据集的所有数据,对应db数据库结构或rdf配置结构。
	 * 
	 * @param cls
	 *            查询类型。对应entityClass
	 * @param id
	 *            对象的ID。不能为空
	 * @return 返回查询的唯一一个记录。
	 * @throws Exception
	 */
	public Object loadById(Class cls, Object id) throws Exception;

	/**
	 * 加载指定对象的数据
	 * 
	 * @param entityName
	 *            对象名称
	 * @param id
	 *            对象的ID。不能为空
	 * @return 返回查询的唯一一个记录
	 * @throws Exception
	 */
	public Object loadById(String entityName, Object id) throws Exception;

	/**
	 * 根据ID数组查询一组对象
	 * 
	 * @param cls
	 *            查询类型。对应entityClass。
	 * @param ids
	 *            ID数组
	 * @return 一组对象
	 * @throws Exception
	 */
	public List loadByIds(Class cls, List ids) throws Exception;

	/**
	 * 根据ID数组查询一组对象
	 * 
	 * @param cls
	 *            查询类型。对应entityClass。
	 * @param ids
	 *            ID数组
	 * @param associations
	 *            关联字符串
	 * @return 一组对象
	 * @throws Exception
	 */
	public List loadByIds(Class cls, List ids, String associations)
			throws Exception;

	/**
	 * 根据指定ID删除指定实体，并返回删除对象数
	 * 
	 * @param cls
	 *            删除对象
	 * @param id
	 *            ID
	 * @return 删除对象数
	 * @throws Exception
	 */
	public int removeById(Class cls, Object id) throws Exception;

	/**
	 * 根据指定实体的ID删除指定实体，并返回删除对象数
	 * 
	 * @param entityName
	 *            实体名称
	 * @param id
	 *            ID
	 * @return 删除对象数
	 * @throws Exception
	 */
	public int removeById(String entityName, Object id) throws Exception;

	/**
	 * 根据给定的hql语句和项目ID参数前提下查询记录集。
	 * 
	 * @param hql
	 * @return 查询的记录集
	 * @throws Exception
	 */
	public List query(String hql) throws Exception;

	/**
	 * 根据给定的hql语句和项目ID参数前提下查询记录集。
	 * 
	 * @param hql
	 * @param values
	 *            查询参数
	 * @return 查询的项目记录
	 * @throws Exception
	 */
	public List query(String hql, Object[] values) throws Exception;

	/**
	 * 根据给定的hql语句和项目ID参数前提下查询记录集。
	 * 
	 * @param hql
	 * @param values
	 *            查询参数
	 * @return 查询的记录集
	 * @throws Exception
	 */
	public List query(String hql, List values) throws Exception;

	/**
	 * 发送sql语句
	 * 
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public List queryBySql(String sql, Integer limit) throws Exception;

	/**
	 * 发送sql语句
	 * 
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public List queryPageDataBySql(String sql, Page page) throws Exception;

	/**
	 * Positional parameters are bound in list order to the placeholders in the SQL.
	 */
	public List queryBySql(String sql, List params) throws Exception;

	/**
	 * 按页读取数据
	 * 
	 * @param sql
	 * @param pageNo
	 *            查询第几页数据
	 * @param pageSize
	 *            每页多少行数据
	 * @param params
	 *            参数列表
	 * @return
	 * @throws Exception
	 */
	public List queryPageDataBySql(String sql, Integer pageNo,
			Integer pageSize, List params) throws Exception;

	/**
	 * Same as the four-argument paging query; cacheable asks the implementation to use a query
	 * cache for this statement.
	 */
	public List queryPageDataBySql(String sql, Integer pageNo,
			Integer pageSize, List params, boolean cacheable) throws Exception;

	/**
	 * 返回满足查询条件的数据总数
	 * 
	 * @param hql
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public Integer queryTotalRowCount(String hql, List params) throws Exception;

	/**
	 * 返回满足查询条件的数据总数
	 * 
	 * @param hql
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public Integer queryTotalRowCount(String hql, List params,
			boolean useQueryCache) throws Exception;

	/**
	 * 返回满足查询条件的数据总数
	 * 
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public Integer queryTotalRowCountBySql(String sql) throws Exception;

	/**
	 * 执行hql语句。
	 * 
	 * @param hql
	 *            要执行的hql语句。
	 * @param flush
	 *            是否手动提交刷新。
	 * @return 返回执行后的单个对象Object
	 */
	public Object execute(String hql, boolean flush) throws Exception;
	
	/**
	 * 直接执行sql语句
	 * @param sql
	 *            要执行的sql语句。
	 * @return 返回受影响的记录数
	 * @throws Exception
	 */
	public int executeBySQL(String sql) throws Exception;


	/**
	 * 手动清除查询结果缓存
	 * 
	 * @throws Exception
	 */
	public void clearQueriesCache() throws Exception;

	/**
	 * 执行存储过程
	 * 
	 * @param procedureName
	 *            存储过程名称
	 * @param params
	 *            参数
	 * @param resultTypes
	 *            返回类型
	 * @return 存储过程中的结果（数组）
	 * @throws Exception
	 */
	public List executeStoredProcedure(final String procedureName,
			final List params, final Class[] resultTypes) throws Exception;
}
