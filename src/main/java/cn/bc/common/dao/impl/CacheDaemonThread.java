package cn.bc.common.dao.impl;

import cn.bc.common.dao.Dao;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 对象缓存常驻线程，它用于从缓存队列中去对象，并用dao框架持久化存储到数据库
 * 
 * 
 */
class CacheDaemonThread extends Thread {
	private static Logger logger = Logger.getLogger(CacheDaemonThread.class
			.getName());

	/**
	 * Poll interval in milliseconds; CacheDbDaoImpl overrides it with its own setting before the
	 * thread starts.
	 */
	private Integer cacheDaemonIntervalMs = new Integer(3);// 缓存队列检测周期时间，单位为毫秒，
	// 默认值为 3 毫秒

	private Integer cacheDaemonBatchProccessMaxQty = new Integer(100);// 缓存队列批量提交数据时
	// 的最大数量， 默认值为 100

	private Dao daoIntf;

	public Integer getCacheDaemonBatchProccessMaxQty() {
		return cacheDaemonBatchProccessMaxQty;
	}

	public void setCacheDaemonBatchProccessMaxQty(
			Integer cacheDaemonBatchProccessMaxQty) {
		this.cacheDaemonBatchProccessMaxQty = cacheDaemonBatchProccessMaxQty;
	}

	public Integer getCacheDaemonIntervalMs() {
		return cacheDaemonIntervalMs;
	}

	public void setCacheDaemonIntervalMs(Integer cacheDaemonIntervalMs) {
		this.cacheDaemonIntervalMs = cacheDaemonIntervalMs;
	}

	/**
	 * 空实现，不做任何处理
	 */
	public void destroy() {
	}

	/**
	 * 启动缓存线程
	 */
	public void run() {

		List vc = new Vector();
		List retry = null;// 保存失败过一次的批次，只再单独重试一次
		int i;

		// Runs forever and never exits; errors are logged and the loop carries on.
		while (true) {
			try {
				// 定义一个暂时存放数据的缓存池，上次保存失败的批次先单独重试
				vc = retry != null ? retry : new Vector();
				// 线程睡觉的规定的时间毫秒值，保存失败后也先等待再重试
				Thread.sleep(cacheDaemonIntervalMs.intValue());
				// Takes at most cacheDaemonBatchProccessMaxQty items from the head of the shared
				// queue. A batch that fails to save is retried once on its own before the queue is
				// read again; if it fails again it is dropped, so it cannot hold up the queue.
				for (i = 0; retry == null && CacheDbDaoImpl.getCacheObjList() != null
						&& !CacheDbDaoImpl.getCacheObjList().isEmpty()
						&& i < cacheDaemonBatchProccessMaxQty.intValue(); i++) {
					vc.add(CacheDbDaoImpl.getCacheObjList().remove(0));
				}
				if (vc.size() > 0) {
					// 使用dao对象保存列表，不需要定义事物异常的处理。
					daoIntf.saveList(vc);
				}
				retry = null;
				vc.clear();

			} catch (Exception ex) {
				logger.error(ex);
				ex.printStackTrace();
				retry = retry == null ? vc : null;
			}
		}
	}

	public Dao getDaoIntf() {
		return daoIntf;
	}

	public void setDaoIntf(Dao daoIntf) {
		this.daoIntf = daoIntf;
	}
}
