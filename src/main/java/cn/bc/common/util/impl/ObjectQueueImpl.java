package cn.bc.common.util.impl;

import cn.bc.common.util.ObjectQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 队列处理类 此类遵循FIFO处理模式第一个添加的对象将被首先弹出。
 */
public class ObjectQueueImpl implements ObjectQueue {
	/**
	 * The queue is built with this value when the field is initialised, and built again, empty,
	 * by setCapacity; maxSize never resizes it.
	 */
	private int capacity = 100000; // 可容纳10万条记录在缓冲中
	private BlockingQueue blockingQueue = new ArrayBlockingQueue(capacity); // 指定缓冲队列的大小
	private String queueName = "";
	private int maxSize = 1000; // 要支持的最大容量

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * 获取队列中总数
	 * 
	 * @return 队列中对象总数
	 * @throws Exception
	 */
	public int size() throws Exception {
		return blockingQueue.size();
	}

	/**
	 * 添加一个对象
	 * 
	 * @param obj
	 * @throws Exception
	 */
	public void add(Object obj) throws Exception {
		// add throws IllegalStateException when the queue is full, whereas put blocks until space
		// frees up.
		blockingQueue.add(obj);
	}

	/**
	 * 移去指定位置的对象,当前版本队列实际支持顺序弹出这个保留参数不用
	 * 
	 * @param index
	 * @return 位置处的对象，如果不存在返回null
	 * @throws Exception
	 */
	public synchronized Object remove(int index) throws Exception {
		// The size check and poll are not one atomic step, but poll itself returns null on an
		// empty queue.
		if (blockingQueue.size() > 0) {
			return blockingQueue.poll();
		}
		return null;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	/**
	 * 添加一组对象
	 * 
	 * @param objs
	 * @throws Exception
	 */
	public void addObjects(List objs) throws Exception {
		blockingQueue.addAll(objs);
	}

	/**
	 * 移去并返回指定范围内对象
	 * 
	 * @param index
	 * @param size
	 * @return 如果指定的size数量不能满足移除，只返回实际移除对象
	 * @throws Exception
	 */
	public List removeObjects(int index, int size) throws Exception {
		List retList = null;
		Object obj;
		// Returns null, not an empty list, when the queue is empty on entry; the index argument is
		// ignored and removal is always from the head.
		while (blockingQueue.size() > 0) {
			if (retList == null) {
				retList = new ArrayList();
			}
			// A size of zero or less never matches here, so the loop drains the whole queue.
			if (retList.size() == size) {
				break;
			}
			obj = null;
			try {
				obj = blockingQueue.poll();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (obj != null) {
				retList.add(obj);
			}
		}
		return retList;
	}

	/**
	 * 使用缓冲模式添加内容
	 * 
	 * @param obj
	 * @throws Exception
	 */
	public void put(Object obj) throws Exception {
		blockingQueue.put(obj);// 如果缓冲满了，则等待
	}

	/**
	 * 使用缓冲模式获取内容
	 * 
	 * @return 队列头部的对象
	 * @throws Exception
	 */
	public Object take() throws Exception {
		return blockingQueue.take();
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
		this.blockingQueue = new ArrayBlockingQueue(capacity);
	}

	/**
	 * 清除所有内容
	 * 
	 * @throws Exception
	 */
	public void removeAllObjects() throws Exception {
		if (!blockingQueue.isEmpty()) {
			blockingQueue.clear();
		}
	}

}
