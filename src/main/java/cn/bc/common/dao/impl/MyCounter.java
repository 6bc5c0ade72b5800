package cn.bc.common.dao.impl;

/**
 * Plain counter with no synchronization.
 */
class MyCounter
{
	private int value = 0;

	public void increase(int qty) throws Exception
	{
		this.value += qty;
	}

	public void decrease(int qty) throws Exception
	{
		// Decrease is increase with the sign flipped.
		increase(-qty);
	}

	public int getValue() throws Exception
	{
		return this.value;
	}
}
