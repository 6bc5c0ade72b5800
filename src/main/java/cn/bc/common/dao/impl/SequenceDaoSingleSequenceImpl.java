/*
 * Produces successive values of one sequence under a ReentrantLock. The first nextValue sets the
 * starting value once: from beginValue, or, with persistence on, from the file dataFilePath + name
 * + ".seq". Each call then adds stepValue, wraps to beginValue after passing maxValue, and with
 * persistence writes the new value back to that file. Setters need to run before that first call,
 * since the start is never recomputed.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.SequenceDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.StringUtils;

class SequenceDaoSingleSequenceImpl implements SequenceDao
{
	/**
	 * Set only after the start value loads, so a failed load is retried on the next call.
	 */
	private boolean inited = false;
	private long value = 0L;
	private long beginValue = 1L;
	private long maxValue = 10000L;
	private long stepValue = 1L;
	private boolean persistenceFlag = false;
	private String dataFilePath = "";
	private Lock lock = new ReentrantLock();

	public String getDataFilePath()
	{
		return this.dataFilePath;
	}

	public void setDataFilePath(String dataFilePath)
	{
		this.dataFilePath = dataFilePath;
	}

	public boolean isPersistenceFlag()
	{
		return this.persistenceFlag;
	}

	public void setPersistenceFlag(boolean persistenceFlag)
	{
		this.persistenceFlag = persistenceFlag;
	}

	public long getBeginValue()
	{
		return this.beginValue;
	}

	public void setBeginValue(long beginValue)
	{
		this.beginValue = beginValue;
	}

	public long getMaxValue()
	{
		return this.maxValue;
	}

	public void setMaxValue(long maxValue)
	{
		this.maxValue = maxValue;
	}

	public long getStepValue()
	{
		return this.stepValue;
	}

	public void setStepValue(long stepValue)
	{
		this.stepValue = stepValue;
	}

	public long nextValue(String sequenceName) throws Exception
	{
		try
		{
			this.lock.lock();
			if (!this.inited)
			{
				if (this.persistenceFlag)
					this.value = loadValueFromFile(this.dataFilePath + sequenceName + ".seq");
				else {
					this.value = this.beginValue;
				}
				this.inited = true;
			}
			// Example with begin 1, step 1, max 3: calls return 2, then 3; then 4 exceeds max and
			// 1 is returned, then 2. The first value is begin plus step, but after a wrap begin
			// itself is returned.
			this.value += this.stepValue;
			if (this.value > this.maxValue)
			{
				this.value = this.beginValue;
			}
			if (this.persistenceFlag)
			{
				// Rewritten on every call with the value just returned, so a restart resumes after
				// it.
				saveValue(this.dataFilePath + sequenceName + ".seq", this.value);
			}
			return this.value;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * PrintWriter on a File creates or truncates it; the value is written as decimal digits with
	 * no line break.
	 */
	private void saveValue(String path, long value) throws Exception
	{
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new File(path));

			pw.write(value + "");
		}
		finally {
			if (pw != null)
			{
				try {
					pw.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Only the first line is read. A missing file is created empty along with its parent
	 * directories, and an empty first line yields beginValue.
	 */
	private long loadValueFromFile(String path) throws Exception
	{
		long retLong = 0L;
		Reader fr = null;
		BufferedReader br = null;
		try {
			File file = new File(path);
			if (!file.exists())
			{
				new File(StringUtils.substringBeforeLast(file.getAbsolutePath(), File.separator)).mkdirs();

				file.createNewFile();
			}

			if (file.exists())
			{
				fr = new FileReader(file);
				br = new BufferedReader(fr);

				String str = br.readLine();
				if ((str != null) && (str.length() > 0))
				{
					retLong = Long.parseLong(str);
					// A stored value below beginValue stops the sequence with an exception instead
					// of being used.
					if (retLong < this.beginValue)
					{
						throw new Exception("load Value(" + retLong + ") From file is smaller than beginValue(" + this.beginValue + ")");
					}
				}
				else
				{
					retLong = this.beginValue;
				}
			}
			else {
				throw new Exception("common.exception.file.file_not_exits");
			}
		}
		finally {
			if (fr != null)
			{
				try {
					fr.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		return retLong;
	}
}
