/*
 * Hands out the next value of a named sequence by delegating to one SequenceDaoSingleSequenceImpl
 * per lowercased name, kept in seqHt. The first call for a name builds that instance in
 * createSequenceDao from the matching entry of sequenceDefList and the current dataFilePath. Later
 * calls reuse it, so changing the list or path afterwards does not affect sequences already
 * created. An unknown or malformed name throws and stores nothing, so each later call for it
 * repeats the search.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.SequenceDao;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class SequenceDaoImpl implements SequenceDao
{
	/**
	 * Prefixed directly to "<name>.seq", so it needs a trailing separator to name a file inside a
	 * directory.
	 */
	private String dataFilePath = "";
	private Hashtable seqHt = new Hashtable();
	/**
	 * Entries are cast to String and matched after lowercasing.
	 */
	private List sequenceDefList;

	public List getSequenceDefList()
	{
		return this.sequenceDefList;
	}

	public void setSequenceDefList(List sequenceDefList)
	{
		this.sequenceDefList = sequenceDefList;
	}

	public String getDataFilePath()
	{
		return this.dataFilePath;
	}

	public void setDataFilePath(String dataFilePath)
	{
		this.dataFilePath = dataFilePath;
	}

	public long nextValue(String sequenceName) throws Exception
	{
		// Lowercasing makes "Contact_Seq" and "contact_seq" share one counter and one data file.
		sequenceName = sequenceName.toLowerCase();
		SequenceDao sequenceDao = (SequenceDao) this.seqHt.get(sequenceName);
		if (sequenceDao == null)
		{
			sequenceDao = createSequenceDao(sequenceName);
		}

		return sequenceDao.nextValue(sequenceName);
	}

	/**
	 * Synchronized and re-checking the table, so callers racing on a new name all receive the one
	 * instance stored first.
	 */
	private synchronized SequenceDao createSequenceDao(String sequenceName) throws Exception
	{
		SequenceDaoSingleSequenceImpl sequenceDaoSingleSequenceImpl = (SequenceDaoSingleSequenceImpl) this.seqHt.get(sequenceName);
		if (sequenceDaoSingleSequenceImpl == null)
		{
			String beginValue = "";
			String step = "";
			String maxValue = "";
			String persistenceFlagStr = "";
			boolean bFounded = false;

			// each definition reads name:step:begin:max:persistFlag
			int i = 0;
			while ((this.sequenceDefList != null) && (i < this.sequenceDefList.size()))
			{
				String str = (String) this.sequenceDefList.get(i);
				str = str.toLowerCase();
				// The name must match the whole first field; the first matching entry in list
				// order is used.
				if (!str.startsWith(sequenceName + ":"))
				{
					i++;
				}
				else
				{
					// Example: "order:2:100:1000:y" gives step 2, begin 100, max 1000 and
					// persistence on. String.split drops trailing empty fields, so
					// "order:2:100:1000:" yields 4 fields and is rejected.
					String[] sequenceDefArray = str.split(":");
					if (sequenceDefArray.length != 5)
					{
						throw new Exception("common.exception.sequence.invalid_define");
					}

					step = sequenceDefArray[1];
					beginValue = sequenceDefArray[2];
					maxValue = sequenceDefArray[3];
					persistenceFlagStr = sequenceDefArray[4];

					bFounded = true;
					break;
				}
			}
			if (!bFounded)
			{
				throw new Exception("common.exception.sequence.unknown_sequence");
			}
			sequenceDaoSingleSequenceImpl = new SequenceDaoSingleSequenceImpl();

			// A non-numeric field throws NumberFormatException here, before anything is stored.
			sequenceDaoSingleSequenceImpl.setBeginValue(Long.parseLong(beginValue));
			sequenceDaoSingleSequenceImpl.setStepValue(Long.parseLong(step));
			sequenceDaoSingleSequenceImpl.setMaxValue(Long.parseLong(maxValue));
			sequenceDaoSingleSequenceImpl.setDataFilePath(this.dataFilePath);

			// The entry was lowercased, so "Y" also enables persistence.
			if ((persistenceFlagStr != null) && (persistenceFlagStr.equals("y")))
			{
				sequenceDaoSingleSequenceImpl.setPersistenceFlag(true);
			}
			else {
				sequenceDaoSingleSequenceImpl.setPersistenceFlag(false);
			}
			this.seqHt.put(sequenceName, sequenceDaoSingleSequenceImpl);
			return sequenceDaoSingleSequenceImpl;
		}

		return sequenceDaoSingleSequenceImpl;
	}

	/**
	 * Times 10000 calls on one sequence and prints the start and end times.
	 */
	public static void main(String[] args)
	{
		try {
			SequenceDaoImpl sequenceDao = new SequenceDaoImpl();
			sequenceDao.setDataFilePath("D:/workspace/sample/test_data/");
			Date beginDate = new Date();
			for (int i = 0; i < 10000; i++)
			{
				sequenceDao.nextValue("contact_seq");
			}
			Date endDate = new Date();

			System.out.println(beginDate);
			System.out.println(endDate);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
