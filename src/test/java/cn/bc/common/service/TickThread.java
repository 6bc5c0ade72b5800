package cn.bc.common.service;

/**
 * Test service thread: counts ticks until it is stopped.
 */
public class TickThread extends Thread {
	public volatile int ticks;

	public void run() {
		while (true) {
			ticks++;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
	}
}
