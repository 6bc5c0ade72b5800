package cn.bc.common.util;

import java.util.List;

/**
 * 功能说明：对象队列的抽象接口，支持所有种类的对象队列（队列中可以是Vo，也可以是Dto）
 * 
 */
public interface ObjectQueue {
	/**
	 * 功能：设置队列名
	 * 
	 * @param queueName
	 */
	public void setQueueName(String queueName);

	/**
	 * 功能：获得队列名
	 * 
	 * @return
	 */
	public String getQueueName();

	/**
	 * 功能：获得队列的容量
	 * 
	 * @return
	 * @throws Exception
	 */
	public int size() throws Exception;

	/**
	 * 功能：往队列中添加一个对象
	 * 
	 * @param object
	 * @throws Exception
	 */
	public void add(Object object) throws Exception;

	/**
	 * 功能：往队列中添加对象列表
	 * 
	 * @param objects
	 * @throws Exception
	 */
	public void addObjects(List objects) throws Exception;

	/**
	 * 功能：从队列中删除index位置的对象
	 * 
	 * @param index
	 * @return
	 * @throws Exception
	 */
	public Object remove(int index) throws Exception;

	/**
	 * 功能：将根据下标索引begin，end来从队列中删除一定范围内的对象列表
	 * 
	 * @param begin
	 * @param end
	 * @return
	 * @throws Exception
	 */
	public List removeObjects(int begin, int end) throws Exception;

	/**
	 * 功能：获得队列容量的最大值
	 * 
	 * @return
	 * @throws Exception
	 */
	public int getMaxSize() throws Exception;

	/**
	 * 功能：往队列尾部生产并存入一个对象 如果队列已满，则阻塞；
	 * 
	 * @param object
	 * @throws Exception
	 */
	public void put(Object object) throws Exception;

	/**
	 * 功能：向队列的头部消费一笔数据，如果队列为空，则阻塞。
	 * 
	 * @return
	 */
	public Object take() throws Exception;

	/**
	 * 功能：删除队列中所有对象
	 * 
	 * @throws Exception
	 */
	public void removeAllObjects() throws Exception;
}
