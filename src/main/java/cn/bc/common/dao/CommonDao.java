/*
 * Declares common data access: connecting through a CommonVo, paged HQL queries, caller-driven
 * transactions, object save, update and remove, raw SQL, table choice and closing.
 */
package cn.bc.common.dao;

import cn.bc.common.support.page.Page;
import cn.bc.common.vo.CommonVo;

import java.util.List;

/**
 * CommonDao.java
 * 一些常用的Dao操作
 * 
 * 
 */
public interface CommonDao {
	/**
	 * 连接一个设备或系统，具体视不同应用的实现
	 * 
	 * @throws Exception
	 */
	void connect(CommonVo commonVo) throws Exception;
	
	/**
	 * 获取记录数
	 * @return
	 * @throws Exception
	 */
	int getRecordCount() throws Exception;

	List query(String hql,Page page) throws Exception;
	
	List query(String hql,Page page, List params) throws Exception;
	
	/**
	 * Transaction control is split into three calls, and the caller decides when to begin, commit
	 * or roll back.
	 */
	void beginTransation() throws Exception;
	void commitTransation() throws Exception;
	void rollBack() throws Exception;
	
	void saveObject(Object o) throws Exception;
	void updateObject(Object o) throws Exception;
	void removeObject(Object o) throws Exception;
	void execSql(String sql)  throws Exception;
	void close() throws Exception;
	
	void setTableName(String tableName);
}
