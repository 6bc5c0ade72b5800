/*
 * Holds the total, succeeded and failed counts of an import run and prints them as a labelled
 * summary.
 */
package cn.bc.common.excel;

public class ImportResult {
	/**
	 * The counts are set independently; nothing keeps success plus failed equal to countall.
	 */
	private int success;
	private int failed;
    private int countall;
	public int getSuccess() {
		return success;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
	public int getFailed() {
		return failed;
	}
	public void setFailed(int failed) {
		this.failed = failed;
	}
	public int getCountall() {
		return countall;
	}
	public void setCountall(int countall) {
		this.countall = countall;
	}
	@Override
	public String toString() {
		return "{总处理条数:"+this.countall+",成功数:"+this.success+",失败数:"+this.failed+"}";
	}
	
}
