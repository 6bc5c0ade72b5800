/*
 * Expands one-level templates in which each macro name sits between a left tag and a right tag,
 * "<%=" and "%>" by default. replaceMacros splits the text twice, once into the macro names and
 * once into the static pieces between them. It then overwrites each macro whose name matches a
 * column with that column's value as text, and interleaves the two lists back into one string.
 * Both splitters throw on an unpaired, reversed or nested tag, and isValidMacrosText reports that
 * as false. The tags are per-instance fields read by every step, so they must stay the same
 * between splitting and joining.
 */
package cn.bc.common.util;

import cn.bc.common.vo.CommonVo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能说明：宏文本工具（只支持一级宏，不支持宏的嵌套定义）
 * 模板定义 同 JSP/net 类似：形如<%=columnName1%><%=columnName2%>这类的串
 * 
 */
public class MacroUtils {
	/**
	 * Changing either tag through its setter affects every later split and join on this instance.
	 */
	private String macroLeftTag = "<%=";
	private String macroRightag = "%>";

	/**
	 * 验证宏文本的有效性
	 * 
	 * @param text
	 *            宏文本
	 * @return 宏文本有效返回true，否则返回false
	 * @throws Exception
	 */
	public boolean isValidMacrosText(String text) throws Exception {
		boolean bRet = true;
		try {
			// Validity means only that the macro splitter finishes without throwing; the macros it
			// returns are discarded.
			getMacrosFromText(text);
		} catch (Exception ex) {
			bRet = false;
		}

		return bRet;
	}

	/**
	 * 功能：获得text中的所有宏
	 * 
	 * @param text
	 *            宏文本
	 * @return text中的所有宏
	 * @throws Exception
	 */
	public List getMacrosFromText(String text) throws Exception {
		List retList = new ArrayList();
		int leftTagIndex = 0;
		int rightTagIndex = 0;
		String macro = "";
		// Each pass looks up the next left tag and the next right tag from separate positions and
		// pairs them. For "<%=a%>,<%=b%>" the pairs start at 0 and 4, then at 7 and 11, giving
		// ["a", "b"], and the third pass finds neither tag and stops. Null or empty text gives an
		// empty list.
		while (text != null && rightTagIndex < text.length()) {
			leftTagIndex = text.indexOf(macroLeftTag, leftTagIndex);
			rightTagIndex = text.indexOf(macroRightag, rightTagIndex);

			if (leftTagIndex == -1 && rightTagIndex == -1) {
				break;
			} else if (!(leftTagIndex != -1 && rightTagIndex != -1)
					&& !(leftTagIndex == -1 && rightTagIndex == -1)) // 非法宏定义
			{
				throw new Exception("common.macro.invalid_macro_text");

			} else if (rightTagIndex <= leftTagIndex) {
				// A closing tag at or before the opening one, as in "x%><%=a%>", is a stray
				// closing tag.
				throw new Exception("common.macro.invalid_macro_text");
			}

			macro = text.substring(leftTagIndex + macroLeftTag.length(),
					rightTagIndex);
			// A tag inside the captured span means nesting or a missing closing tag, e.g.
			// "<%=a<%=b%>" captures "a<%=b".
			if (macro.indexOf(macroLeftTag) != -1
					|| macro.indexOf(macroRightag) != -1) {
				throw new Exception("common.macro.invalid_macro_text");
			} else {
				retList.add(macro);
			}
			leftTagIndex = leftTagIndex + 1;
			rightTagIndex = rightTagIndex + 1;
		}

		return retList;
	}

	/**
	 * 功能：根据字段对象值，返回字符串
	 * 
	 * @param valueObj
	 *            字段对象值
	 * @return 字段对象值对应的字符串
	 * @throws Exception
	 */
	private String getMessage(Object valueObj, String format) throws Exception {
		String retText = null;
		// A null value renders as the empty string.
		if (valueObj == null)
			valueObj = "";
		if (valueObj != null) {
			// Exact class names are compared because java.sql.Date and Timestamp both extend
			// java.util.Date, so instanceof could not tell them apart; any other subclass falls
			// through to toString.
			String valueObjClassName = valueObj.getClass().getName();

			if (valueObjClassName.equals(String.class.getName())) {
				retText = (String) valueObj;
			} else if (valueObjClassName.equals(Date.class.getName())) {
				if (format == null || format.length() == 0)
					format = "yyyy-MM-dd";
				retText = DateUtils.toDateTimeStr((Date) valueObj,
						format);
			} else if (valueObjClassName
					.equals(java.sql.Date.class.getName())) {
				if (format == null || format.length() == 0)
					format = "yyyy-MM-dd";
				retText = DateUtils.toDateTimeStr((java.sql.Date) valueObj,
						format);
			} else if (valueObjClassName.equals(Timestamp.class.getName())) {
				if (format == null || format.length() == 0)
					format = "yyyy-MM-dd";
				retText = DateUtils.toDateTimeStr(
						(Timestamp) valueObj, format);
			} else {
				retText = valueObj.toString();
			}
		}
		return retText;
	}

	/**
	 * 功能：把text中的宏替换为commonVo中的字段值
	 * 
	 * @param text
	 *            宏文本
	 * @param columnNames
	 *            需要替换的宏名列表
	 * @param commonVo
	 *            字段对象
	 * @return 完成替换后的文本
	 * @throws Exception
	 */
	public String replaceMacros(String text, List columnNames,
			CommonVo commonVo) throws Exception {
		String retText = text;

		List macroList = null;
		List staticMessageList = null;// 从宏文本中剔除宏后的静态消息队列

		String columnName = "";
		Object valueObj = null;

		macroList = getMacrosFromText(text);
		staticMessageList = getStaticMessagesFromMessage(text);

		// Each column name overwrites every macro matching it. A macro that no column matches
		// keeps its bare name, without tags, so "<%=a%>,<%=b%>" with only a set to "x" becomes
		// "x,b".
		for (int i = 0; columnNames != null && i < columnNames.size(); i++) {
			columnName = (String) columnNames.get(i);

			valueObj = commonVo.getFieldValue(columnName);
			replaceMacro(macroList, columnName, getMessage(valueObj, null));
		}

		retText = getMessage(text, macroList, staticMessageList);

		return retText;
	}

	public String getMacroLeftTag() {
		return macroLeftTag;
	}

	public void setMacroLeftTag(String macroLeftTag) {
		this.macroLeftTag = macroLeftTag;
	}

	public String getMacroRightag() {
		return macroRightag;
	}

	public void setMacroRightag(String macroRightag) {
		this.macroRightag = macroRightag;
	}

	/**
	 * 功能：把宏文本中的宏删除，并返回从这些宏之间的静态文本信息 例如：宏文本为：&lt;%=宏1%&gt;,&lt;%=宏2%&gt;aaa&lt;%=宏3%&gt;，其中宏1为abc,
	 * 宏2为def，宏3为xyz,那么返回信息为：“,”,”aaa”
	 * 
	 * @param text
	 *            宏文本
	 * @return 从所有宏之间得到的静态文本列表
	 * @throws Exception
	 */
	public List getStaticMessagesFromMessage(String text) throws Exception {

		List retList = new ArrayList();

		int leftTagIndex = 0;
		int rightTagIndex = 0;
		int staticMessageIndex = 0;
		String staticMessage = "";

		// Same pairing walk as getMacrosFromText, but each step records the text from the end of
		// the previous closing tag up to the next opening tag, plus any text after the last macro.
		while (text != null && rightTagIndex < text.length()) {
			leftTagIndex = text.indexOf(macroLeftTag, leftTagIndex);
			rightTagIndex = text.indexOf(macroRightag, rightTagIndex);

			if (leftTagIndex == -1 && rightTagIndex == -1) { // 没有宏定义了
				if (staticMessageIndex < text.length()) {
					staticMessage = text.substring(staticMessageIndex,
							text.length());
					retList.add(staticMessage);
				}
				break;
			} else if (!(leftTagIndex != -1 && rightTagIndex != -1)
					&& !(leftTagIndex == -1 && rightTagIndex == -1)) // 非法宏定义
			{
				throw new Exception("common.macro.invalid_macro_text");

			} else if (rightTagIndex <= leftTagIndex) {
				throw new Exception("common.macro.invalid_macro_text");

			} else {
				// Only an empty piece before a leading macro is skipped; the empty piece between
				// adjacent macros is kept, so "<%=a%><%=b%>" gives [""].
				if (staticMessageIndex < leftTagIndex || staticMessageIndex > 0) {
					staticMessage = text.substring(
							staticMessageIndex, leftTagIndex);
					retList.add(staticMessage);
				}
			}

			// Both positions skip whole tags here, and staticMessageIndex marks where the next
			// static piece begins. For "<%=a%>,<%=b%>" the second pass adds "," (from 6 to 7) and
			// the loop ends at index 13, giving [","].
			leftTagIndex = leftTagIndex + macroLeftTag.length();
			rightTagIndex = rightTagIndex + macroRightag.length();
			staticMessageIndex = rightTagIndex;
		}

		return retList;
	}

	/**
	 * 功能：把macroList和staList中的元素按一定逻辑连接成一个字符串 例如：宏文本为：&lt;%=宏1%&gt;,&lt;%=宏2%&gt;aaa&lt;%=宏3%&gt;，其中宏1为abc,
	 * 宏2为def，宏3为xyz,那么返回信息为：“abc,defaaaxyz”
	 * 
	 * @param text
	 * @param macroList
	 * @param staticMessageList
	 * @return
	 * @throws Exception
	 */
	private String getMessage(String text, List macroList,
			List staticMessageList) throws Exception {
		String retStr = "";

		boolean startWithStaticMessage = false;
		// Static and macro items alternate, so the text's first character decides which list
		// leads. This lines up because the pieces between macros are kept even when empty.
		if (text.startsWith(macroLeftTag)) {
			startWithStaticMessage = false;
		} else {
			startWithStaticMessage = true;
		}

		// The loop runs to the longer list, and each list adds nothing once exhausted; "x<%=a%>y"
		// gives static ["x", "y"] and macros ["a"], joined as x, a, y.
		for (int i = 0; i < macroList.size() || i < staticMessageList.size(); i++) {
			if (startWithStaticMessage) {
				if (i < staticMessageList.size())
					retStr = retStr + staticMessageList.get(i);
				if (i < macroList.size())
					retStr = retStr + macroList.get(i);
			} else {
				if (i < macroList.size())
					retStr = retStr + macroList.get(i);
				if (i < staticMessageList.size())
					retStr = retStr + staticMessageList.get(i);
			}
		}

		return retStr;
	}

	/**
	 * 功能：把宏列表中名为fieldName的宏替换为fieldValue
	 * 
	 * @param macroList
	 * @param fieldName
	 * @param fieldValue
	 * @throws Exception
	 */
	private void replaceMacro(List macroList, String fieldName, String fieldValue)
			throws Exception {
		String macroName = null;

		// A null list is left alone. Every matching entry is replaced in place in the caller's
		// list, so a macro used twice is filled twice.
		for (int i = 0; macroList != null && i < macroList.size(); i++) {
			macroName = (String) macroList.get(i);
			// 宏名与字段名转化为小写后进行比较
			if (macroName.toLowerCase().equals(fieldName.toLowerCase())) {
				macroList.set(i, fieldValue);
			}
		}
	}

	/** 测试方法 */
	public static void main(String[] args) {
		// Splits the sample for its macros, passes them all back as the column names, sets three
		// fields and prints the expanded text.
		try {
			// 测试获得宏
			String text = "<%=\ufffd\ufffd\ufffd\ufffdA%>,\ufffd\ufffd\u00e3\ufffd\ufffd\u3c7e\ufffd\u00b5\u0139\ufffd\ufffd\ufffd\u03aa<%=\ufffd\ufffd\ufffd\u00b9\ufffd\ufffd\ufffd%>;\ufffd\u3c7e\ufffd\u00b5\u013d\ufffd\ufffd\ufffd\u03aa<%=\ufffd\ufffd\ufffd\u00bd\ufffd\ufffd\ufffd%>,<%=\ufffd\ufffd\ufffd\ufffd%>";
			MacroUtils macroUtils = new MacroUtils();

			List columnNames = macroUtils.getMacrosFromText(text);

			CommonVo commonVo = new CommonVo();
			commonVo.setField("\ufffd\ufffd\ufffd\ufffda", "lu");
			commonVo.setField("\ufffd\ufffd\ufffd\u00b9\ufffd\ufffd\ufffd", "1000");
			commonVo.setField("\ufffd\ufffd\ufffd\u00bd\ufffd\ufffd\ufffd", "800");

			System.out.println(macroUtils.replaceMacros(text, columnNames,
					commonVo));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
