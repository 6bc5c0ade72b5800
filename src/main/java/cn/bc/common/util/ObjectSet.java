package cn.bc.common.util;

import java.util.List;

/**
 * 功能说明：对象集的抽象接口，支持所有种类的对象集（队列中可以是Vo，也可以是Dto）
 * 
 */
public interface ObjectSet {
	/**
	 * 功能：初始化数据
	 * 
	 * @param objects
	 *            对象列表
	 */
	public void init(List objects);

	/**
	 * 功能：获得当前数据指针
	 * 
	 * @return 如果有数据，则返回当前数据对象，否则返回null
	 * @throws Exception
	 */
	public Object get() throws Exception;

	/**
	 * 功能：把数据指针移到第一条数据
	 * 
	 * @return 如果移动数据指针成功，则返回true，否则返回false
	 */
	public boolean first();

	/**
	 * 功能：把数据指针移到下一条数据
	 * 
	 * @return 如果移动数据指针成功，则返回true，否则返回false
	 */
	public boolean next();

	/**
	 * 功能：把数据指针移到最后一条数据
	 * 
	 * @return 如果移动数据指针成功，则返回true，否则返回false
	 */
	public boolean last();

	/**
	 * 功能：获得数据集中数据集的条数
	 * 
	 * @return 返回数据集中数据集的条数
	 */
	public int count();

	/**
	 * 功能：判断当前指针是否超过最后一个指针位置
	 * 
	 * @return 返回当前指针是否超过最后一个指针位置
	 */
	public boolean eof();
}
