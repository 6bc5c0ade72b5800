/*
 * Builds policy numbers from a sequence flagged n. A number is the prefix, the current hour as
 * yyMMddHH, the next value padded to six digits, then four more digits. getPolicyNoLongX gives
 * only the last two parts.
 */
package cn.bc.common.dao.impl;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class DataCodeGenerateDaoImplTest {
	@Test
	public void policyNumbers() throws Exception {
		SequenceDaoImpl sequenceDao = new SequenceDaoImpl();
		sequenceDao.setSequenceDefList(Arrays.asList("policy:1:0:999999:n"));
		DataCodeGenerateDaoImpl dao = new DataCodeGenerateDaoImpl();
		dao.setSequenceDao(sequenceDao);

		String hour = new SimpleDateFormat("yyMMddHH").format(new Date());
		String first = dao.getPolicyNo("P", "policy");
		assertTrue(first, first.matches("P" + hour + "000001\\d{4}"));
		String second = dao.getPolicyNoLongX("P", "policy");
		assertTrue(second, second.matches("000002\\d{4}"));
	}
}
