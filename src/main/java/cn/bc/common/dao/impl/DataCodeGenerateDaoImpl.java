/*
 * Builds business numbers from a named sequence. Each call draws the next value for key from the
 * injected SequenceDao, so setSequenceDao must be called before any getter.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.DataCodeGenerateDao;
import cn.bc.common.dao.SequenceDao;
import cn.bc.common.util.DateUtils;
import cn.bc.common.util.StringUtil;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * 根据参数持久化生成唯一的业务编号
 * 
 */
public class DataCodeGenerateDaoImpl implements DataCodeGenerateDao{

	private SequenceDao sequenceDao;

	public void setSequenceDao(SequenceDao sequenceDao) {
		this.sequenceDao = sequenceDao;
	}
	/* (non-Javadoc)
	 * @see cn.bc.common.dao.DataCodeGenerateDao#getPolicyNo(java.lang.String, java.lang.String)
	 */
	public String getPolicyNo(String prefix, String key)
			throws Exception {
		StringBuffer result = new StringBuffer();
		
		// The sequence value is padded to at least six digits (42 becomes "000042"; longer values
		// keep all their digits). It comes after prefix and an eight-digit yyMMddHH stamp, and is
		// followed by the text from StringUtil.createRandom(4).
		long seq = this.sequenceDao.nextValue(key);
		result.append(prefix);
		result.append(DateUtils.toDateTimeStr(new Date(), "yyMMddHH"));
		DecimalFormat df = new DecimalFormat("000000");
		result.append(df.format(seq));
		result.append(StringUtil.createRandom(4));//生成4位随机数
		
		return result.toString();	
	}
	
	/**
	 * Builds the same format as getPolicyNo.
	 */
	public String getPolicyNoLong(String prefix, String key)
			throws Exception {
		StringBuffer result = new StringBuffer();
		
		long seq = this.sequenceDao.nextValue(key);
		result.append(prefix);
		result.append(DateUtils.toDateTimeStr(new Date(), "yyMMddHH"));
		DecimalFormat df = new DecimalFormat("000000");
		result.append(df.format(seq));
		result.append(StringUtil.createRandom(4));//生成4位随机数
		
		return result.toString();	
	}
	
	/**
	 * Leaves out the prefix and time stamp; prefix is not used.
	 */
	public String getPolicyNoLongX(String prefix, String key)
			throws Exception {
		StringBuffer result = new StringBuffer();
		
		long seq = this.sequenceDao.nextValue(key);
		DecimalFormat df = new DecimalFormat("000000");
		result.append(df.format(seq));
		result.append(StringUtil.createRandom(4));//生成4位随机数
		
		return result.toString();	
	}
}
