/*
 * Both methods return 0 on every call, for any sequence name.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.SequenceDao;

public class SequenceDaoDbImpl implements SequenceDao
{
	public long nextValue() throws Exception
	{
		return 0;
	}

	public long nextValue(String sequenceName) throws Exception
	{
		return 0;
	}
}
