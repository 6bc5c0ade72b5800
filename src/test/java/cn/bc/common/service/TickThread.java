package cn.bc.common.service;

/**
 * Test service thread: counts ticks until it is interrupted, then finishes.
 */
public class TickThread extends Thread {
	public volatile int ticks;
	public volatile boolean finished;

	/**
	 * An interrupt during the sleep is the only way out. finished is set before returning, so a
	 * caller can check it after join.
	 */
	public void run() {
		while (true) {
			ticks++;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				finished = true;
				return;
			}
		}
	}
}
