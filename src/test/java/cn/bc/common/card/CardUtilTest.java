/*
 * Checks CardUtil's lookup from code to name, and that each card in getAll carries the same name
 * the lookup gives for its code.
 */
package cn.bc.common.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

public class CardUtilTest {
	@Test
	public void namesByCode() {
		assertEquals("身份证", CardUtil.getValue("0"));
		assertEquals("军官退休证", CardUtil.getValue("1170010003"));
		// An unknown code gives null.
		assertNull(CardUtil.getValue("9"));

		List<CardVo> all = CardUtil.getAll();
		assertEquals(13, all.size());
		for (CardVo card : all) {
			assertEquals(CardUtil.getValue(card.getCardCode()), card.getCardName());
		}
	}
}
