package cn.bc.common.service;

/**
 * Progress view of a batch job; counts and state are read while it runs.
 */
public interface ProcessProgress {
	/**
	 * @return 返回成功处理的任务数
	 */
	int getSuccessCount();

	/**
	 * @return 返回失败处理的任务数
	 */
	int getFailedCount();

	/**
	 * @return 返回待处理的任务数
	 */
	int getCount();

	/**
	 * @return 返回处理状态
	 */
	boolean isExecuting();

	/**
	 * 停止处理
	 * 
	 * @return true:成功;否则:失败;
	 */
	boolean stop();

}
