package cn.bc.common.util.impl;

import cn.bc.common.util.LockService;

import java.util.Hashtable;

/**
 * 功能：基于锁定对象的锁定机制 注意：设计上锁定对象是要考虑到并发时间短的，如果时间长的话应该设计为队列模式
 */
public class LockServiceImpl implements LockService {
	/**
	 * Keys are the locked objects themselves, so locking depends on their equals and hashCode; the
	 * value is always an empty string.
	 */
	private Hashtable lockedId = new Hashtable();
	/**
	 * Both settings are strings and are parsed on every wait round, so a non-numeric value throws
	 * NumberFormatException there.
	 */
	private String waitLockTimeMs = "1000"; // 等待锁定直的毫秒时间
	private String maxWaitTimes = "5"; // 最大等待次数

	public String getMaxWaitTimes() {
		return maxWaitTimes;
	}

	public void setMaxWaitTimes(String maxWaitTimes) {
		this.maxWaitTimes = maxWaitTimes;
	}

	public String getWaitLockTimeMs() {
		return waitLockTimeMs;
	}

	public void setWaitLockTimeMs(String waitLockTimeMs) {
		this.waitLockTimeMs = waitLockTimeMs;
	}

	/**
	 * 锁定指定对象，不采用等待锁定模式
	 * 
	 * @return 是否锁定成功
	 */
	public boolean lock(Object obj) throws Exception {
		return lock(obj, false);
	}

	/**
	 * 等待锁定指定对象 此方法支持内部等待锁定模式，也就是说如果相关锁对象已经被锁定，程序会等待一段时间，等待其他程序锁定等方式
	 * waitLockTimeMs这个变量定义了每次等待的时长，maxWaitTimes定义了最大等待次数
	 * 
	 * @param obj
	 *            指定要锁定的对象
	 * @param waitModel
	 *            是否等待锁定模式,true,采用等待锁定模式,false,不采用等待锁定，直接返回锁定结果
	 * @return 是否锁定成功
	 * @throws Exception
	 *             等待超过最大次数时抛出
	 */
	public boolean lock(Object obj, boolean waitModel) throws Exception {
		boolean bRet = false;
		int iWaitTimes = 0;
		// Only with waitModel true does this poll, sleeping waitLockTimeMs per round; with the
		// defaults 1000 and 5 it throws after the sixth sleep, about 6 seconds.
		while (waitModel && lockedId.containsKey(obj)) {
			Thread.sleep(Integer.parseInt(waitLockTimeMs));
			iWaitTimes++;
			if (iWaitTimes > Integer.parseInt(maxWaitTimes)) {
				// 结束循环
				throw new Exception("wait lock time out"); // 一种抛出异常模式
			}
		}

		// The check and the put are one Hashtable call, so only one thread gets the lock.
		if (lockedId.putIfAbsent(obj, "") == null) { // 记录被锁定的对象
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 解锁指定对象
	 * 
	 * @return 总是返回false
	 */
	public boolean unLock(Object obj) throws Exception {
		boolean bRet = false;
		lockedId.remove(obj);
		return bRet;
	}

	/**
	 * 解锁所有对象
	 */
	public synchronized void unLockAll() throws Exception {
		lockedId.clear();
	}

	/**
	 * 判定对象是否被锁定
	 * 
	 * @return 是否被锁定,true,已经被锁定,false,没有被锁定
	 */
	public boolean isObjLocked(Object obj) throws Exception {
		boolean bRet = false;
		if (lockedId.containsKey(obj)) {
			bRet = true;
		}
		return bRet;
	}

}
