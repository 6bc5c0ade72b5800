package cn.bc.common.dao;

/**
 * SequenceDao.java
 * 序列服务
 * 
 */
public interface SequenceDao {
	/**
	 * 获取序列的下一个值
	 * 
	 * @param sequenceName 序列名称
	 * @return long
	 * @throws Exception
	 */
	public long nextValue(String sequenceName) throws Exception;
}
