package cn.bc.common.dao;

/**
 * Counter.java
 * 计数器服务
 * 
 */
public interface Counter {

	/**
	 * 增加计数器指定步长
	 * 
	 * @param counter 计数器名称
	 * @param step 步长
	 * @throws Exception
	 */
	public void increase(String counter, int step)throws Exception;

	/**
	 * 减少计数器指定步长
	 * 
	 * @param counter 计数器名称
	 * @param step 步长
	 * @throws Exception
	 */
	public void decrease(String counter, int step)throws Exception;

	/**
	 * 获取指定计数器的当前值
	 * 
	 * @param counter 计数器名称
	 * @return int 当前值
	 * @throws Exception
	 */
	public int getValue(String counter)throws Exception;

}
