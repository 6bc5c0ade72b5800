package cn.bc.common.util.impl;

import cn.bc.common.util.ObjectSet;

import java.util.List;

/**
 * 对象列表的游标遍历类
 */
public class ObjectSetImpl implements ObjectSet {
	/**
	 * -1 means before the first item; get throws until first, last or next moves the cursor.
	 */
	private int index = -1;
	private List objList = null;

	/**
	 * 设置对象列表
	 * 
	 * @param list
	 */
	public void init(List list) {
		objList = list;
	}

	/**
	 * 获得当前指针对象数据
	 * 
	 * @return 当前指针对象数据
	 * @throws Exception
	 */
	public Object get() throws Exception {
		return objList.get(index);
	}

	/**
	 * 指向第一条记录
	 * 
	 * @return 是否成功执行到第一条记录 return true:存在第一条数据 false：不存在第一条数据
	 */
	public boolean first() {
		if (objList == null || objList.size() == 0) {
			return false;
		} else {
			index = 0;
			return true;
		}

	}

	/**
	 * 指向下一条记录
	 * 
	 * @return 是否存在下一条数据 return true:成功定位到下一条数据 false：不存在下一条数据
	 */
	public boolean next() {
		// next moves onto the following item, so from -1 the first call lands on index 0.
		if (!eof()) { // 还有数据
			index++;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 指向最后一条记录
	 * 
	 * @return 是否存在最后一条数据 return true:成功定位到最后一条数据 false：不存在数据
	 */
	public boolean last() {
		if (objList == null || objList.size() == 0) {
			return false;
		} else {
			index = objList.size() - 1;
			return true;
		}
	}

	/**
	 * 数据总条目获取数
	 * 
	 * @return 返回数据总条目
	 */
	public int count() {
		if (objList == null) {
			return 0;
		} else {
			return objList.size();
		}
	}

	/**
	 * 当前指针是否已经到达结尾
	 * 
	 * @return 是否已经到达结尾
	 */
	public boolean eof() {
		if (objList == null || objList.size() == 0) {
			return true;
		} else if (index >= objList.size() - 1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * @return 获得内部集合的对象
	 */
	public List getObjList() {
		return objList;
	}

	/**
	 * 设置对象集合
	 * 
	 * @param objList
	 */
	public void setObjList(List objList) {
		this.objList = objList;
	}

}
