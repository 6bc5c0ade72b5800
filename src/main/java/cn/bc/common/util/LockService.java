package cn.bc.common.util;

/**
 * lockObj needs consistent equals and hashCode, because locks are identified by equality and not
 * by identity.
 */
public interface LockService {
	/**
	 * 锁定对象
	 * 
	 * @param lockObj
	 *            要锁定的Object，对象类型为 实现了 hashcode()和equals()方法的类 对象 或 String类对象
	 * @return true:锁定成功 false:锁定失败
	 */
	boolean lock(Object lockObj) throws Exception;

	/**
	 * 锁定对象
	 * 
	 * @param lockObj
	 *            要锁定的Object，对象类型为 实现了 hashcode()和equals()方法的类 对象 或 String类对象
	 * @param forward
	 *            正向锁定标志 true：从头坐向尾锁定 false：从尾向头锁定
	 * @return true:锁定成功 false:锁定失败
	 */
	boolean lock(Object lockObj, boolean forward) throws Exception;

	/**
	 * 解锁对象
	 * 
	 * @param unLockObj
	 *            要锁定的Object，对象类型为 实现了 hashcode()和equals()方法的类 对象 或 String类对象
	 * @return true 解锁成功 false 解锁失败
	 */
	boolean unLock(Object unLockObj) throws Exception;

	/**
	 * 对已锁定对象全部解锁
	 */
	void unLockAll() throws Exception;

	/**
	 * 检测对象是否被 lock过或 被隐式锁定
	 * 
	 * @param lockObj
	 *            要检测的Object，对象类型为 实现了 hashcode()和equals()方法的类 对象 或 String类对象
	 * @return true 被锁定 false 未被锁定
	 */
	boolean isObjLocked(Object lockObj) throws Exception;
	
}
