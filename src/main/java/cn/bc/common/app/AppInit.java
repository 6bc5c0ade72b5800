package cn.bc.common.app;

/**
 * Startup hook run once when the application starts; implementations may throw.
 */
public interface AppInit {
	/**
	 * 应用初始化，将应用启动时要做的事情放入该方法
	 * @throws Exception
	 */
	public void init() throws Exception;

}
