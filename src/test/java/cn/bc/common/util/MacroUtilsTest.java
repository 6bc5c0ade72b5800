/*
 * Tests MacroUtils on <%=name%> macros. It lists macro names in order, splits out the static text
 * between them, and replaces them from a CommonVo, with date values formatted as yyyy-MM-dd. It
 * also checks that adjacent macros stay in place, that unbalanced tags are reported as invalid,
 * and that custom left and right tags work.
 */
package cn.bc.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.bc.common.vo.CommonVo;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MacroUtilsTest {
	@Test
	public void listAndReplaceMacros() throws Exception {
		MacroUtils macros = new MacroUtils();
		String text = "尊敬的<%=Name%>，您于<%=signDate%>签约<%=amount%>元<%=memo%>。";
		List names = macros.getMacrosFromText(text);
		assertEquals(Arrays.asList("Name", "signDate", "amount", "memo"), names);
		// Four macros split the text into five static pieces; the adjacent "元" and "。" stay
		// separate around memo.
		assertEquals(Arrays.asList("尊敬的", "，您于", "签约", "元", "。"), macros.getStaticMessagesFromMessage(text));

		CommonVo vo = new CommonVo();
		// The macro is Name but the field is name, and the expected text still shows the value, so
		// the lookup does not depend on the first letter's case.
		vo.setField("name", "张三");
		// A java.util.Date prints as the date part only, and memo, which is never set, is replaced
		// by an empty string.
		vo.setField("signDate", new java.util.Date(Timestamp.valueOf("2024-03-05 14:30:00").getTime()));
		vo.setField("amount", 100);
		assertEquals("尊敬的张三，您于2024-03-05签约100元。", macros.replaceMacros(text, names, vo));
		// A null name list makes the names come from the text itself; unset a and b become empty.
		assertEquals("axb", macros.replaceMacros("<%=a%>x<%=b%>", null, vo));
		vo.setField("a", Timestamp.valueOf("2024-03-05 14:30:00"));
		vo.setField("b", new java.sql.Date(Timestamp.valueOf("2024-01-02 00:00:00").getTime()));
		// Timestamp and java.sql.Date values are both printed as yyyy-MM-dd with no time.
		assertEquals("2024-03-05x2024-01-02", macros.replaceMacros("<%=a%>x<%=b%>", Arrays.asList("a", "b"), vo));
	}

	@Test
	public void adjacentMacrosKeepTheirPlaces() throws Exception {
		MacroUtils macros = new MacroUtils();
		CommonVo vo = new CommonVo();
		vo.setField("y", 2024);
		vo.setField("m", "03");
		vo.setField("d", "05");
		List names = Arrays.asList("y", "m", "d");
		// Each of the three adjacent macros is replaced in its own place, so the values join with
		// nothing between them and the text around stays put.
		assertEquals("Date: 20240305 end", macros.replaceMacros("Date: <%=y%><%=m%><%=d%> end", names, vo));
		assertEquals("0305", macros.replaceMacros("<%=m%><%=d%>", names, vo));
	}

	@Test
	public void invalidMacroText() throws Exception {
		MacroUtils macros = new MacroUtils();
		assertTrue(macros.isValidMacrosText("no macro"));
		assertEquals(0, macros.getMacrosFromText("no macro").size());
		// An unclosed left tag, a right tag before any left tag, and a left tag nested inside
		// another are each invalid.
		assertFalse(macros.isValidMacrosText("a<%=b"));
		assertFalse(macros.isValidMacrosText("a%>b<%=c"));
		assertFalse(macros.isValidMacrosText("<%=a<%=b%>"));
		macros.setMacroLeftTag("${");
		// The setter name is used as spelled; after it, ${x} is recognised as macro x.
		macros.setMacroRightag("}");
		assertEquals(Arrays.asList("x"), macros.getMacrosFromText("v=${x}"));
	}
}
