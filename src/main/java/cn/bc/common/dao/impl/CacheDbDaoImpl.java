package cn.bc.common.dao.impl;

import cn.bc.common.dao.CacheDbDaoIntf;
import cn.bc.common.dao.Dao;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 缓存对象到数据库的处理类，实现了cacheDbDao接口，它可保存对象到缓存队列，也可直接将对象添加到db
 * 
 * 
 */
public class CacheDbDaoImpl implements CacheDbDaoIntf {
	private static Logger logger = Logger.getLogger(CacheDbDaoImpl.class
			.getName());

	private Dao daoIntf;

	private static List cacheObjList = new Vector();// 缓存队列

	/**
	 * Static, so the single daemon thread and queue are shared by every instance; only the first
	 * init starts the thread.
	 */
	private static boolean initFlag = false;// 系统启动是否初始化标志

	private static CacheDaemonThread cacheDaemonThread = new CacheDaemonThread();

	private String cacheDaemonIntervalMs = "3000";
	// 缓存守护线程检测是否有新的 缓存任务的时间间隔，单位为毫秒

	private String cacheDaemonBatchProccessMaxQty = "100";
	// 当有新的缓存任务时 ，缓存守护线程
	// 将一次取得的缓存任务最大数量

	// 初始化方法
	// The lock is the class, as the flag and the thread it guards are shared by every instance.
	public void init() throws Exception {
		synchronized (CacheDbDaoImpl.class) {
			if (!initFlag) {
				logger.info("begin init dbCacheDao ...");
				cacheDaemonThread.setDaoIntf(daoIntf);
				// The string settings are parsed here; a non-numeric value makes init throw before the
				// thread starts.
				cacheDaemonThread.setCacheDaemonIntervalMs(new Integer(
						cacheDaemonIntervalMs));
				cacheDaemonThread
						.setCacheDaemonBatchProccessMaxQty(new Integer(
								cacheDaemonBatchProccessMaxQty));
				// Thread.start may be called only once, which is why initFlag guards it. A daemon
				// thread, so it does not keep the JVM running once the program ends.
				cacheDaemonThread.setDaemon(true);
				cacheDaemonThread.start();
				logger.info("success init dbCacheDao");
				initFlag = true;
			} else {
				logger.info("dbCacheDao has inited");
			}
		}

	}

	// 添加方法
	public void save(Object obj, boolean synCommitFlag) throws Exception {
		// initFlag is read outside the lock, but init itself rechecks it under synchronization.
		if (!initFlag) {
			init();
		}
		// true saves straight through the dao; false queues the object for the daemon to save
		// later.
		if (synCommitFlag) {
			daoIntf.save(obj);
		} else {
			cacheObjList.add(obj);
		}

	}

	public void save(Object obj) throws Exception {
		save(obj, false);

	}

	public static List getCacheObjList() {
		return cacheObjList;
	}

	public static void setCacheObjList(List cacheObjList) {
		CacheDbDaoImpl.cacheObjList = cacheObjList;
	}

	public String getCacheDaemonBatchProccessMaxQty() {
		return cacheDaemonBatchProccessMaxQty;
	}

	public void setCacheDaemonBatchProccessMaxQty(
			String cacheDaemonBatchProccessMaxQty) {
		this.cacheDaemonBatchProccessMaxQty = cacheDaemonBatchProccessMaxQty;
	}

	public Dao getDaoIntf() {
		return daoIntf;
	}

	public void setDaoIntf(Dao daoIntf) {
		this.daoIntf = daoIntf;
	}

	public String getCacheDaemonIntervalMs() {
		return cacheDaemonIntervalMs;
	}

	public void setCacheDaemonIntervalMs(String cacheDaemonIntervalMs) {
		this.cacheDaemonIntervalMs = cacheDaemonIntervalMs;
	}

}
