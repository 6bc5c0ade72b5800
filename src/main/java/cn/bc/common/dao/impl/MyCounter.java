package cn.bc.common.dao.impl;

/**
 * Counter whose changes are synchronized on the counter itself.
 */
class MyCounter
{
	private int value = 0;

	public synchronized void increase(int qty) throws Exception
	{
		this.value += qty;
	}

	public void decrease(int qty) throws Exception
	{
		// Decrease is increase with the sign flipped.
		increase(-qty);
	}

	public synchronized int getValue() throws Exception
	{
		return this.value;
	}
}
