/*
 * Collects every group of every match of a Perl-style pattern, written between slashes, across the
 * whole input, using ORO's Perl5Util.
 */
package cn.bc.common.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcherInput;

/**
 * 功能说明：使用ORO封装的的RE工具类
 * 
 */
public class RegexOROUtil {
	/**
	 * 功能：获得符合pater正则表达式的原字字符串中特别信息
	 * 
	 * @param pater
	 *            正则表达式
	 * @param orig
	 *            原始信息
	 * @return 返回所有匹配到的字符串列表
	 */
	public static List<String> getSpecialStr(String orig, String pater) {
		// 字符串列表
		List<String> list = new ArrayList<String>();
		// 匹配对象
		Perl5Util plUtil = new Perl5Util();
		PatternMatcherInput matcherInput = new PatternMatcherInput(orig);

		// Each match resumes where the previous one ended in matcherInput, so the loop walks all
		// non-overlapping matches.
		while (plUtil.match(pater, matcherInput)) {
			// 获得当前的匹配结果
			MatchResult result = plUtil.getMatch();
			// 获得匹配结果中分组的个数
			int count = result.groups();
			// 获得匹配的字符串
			for (int i = 0; i < count; i++) {
				// Group 0 is the whole match, so a pattern without groups adds each matched text
				// once.
				list.add(result.group(i));
			}
		}

		return list;
	}

	/** 测试方法 */
	public static void main(String[] arg) {
		String str = "dfkk{10} dfkk{1}  ffff{2} fff{33}8mnhjdh{2dd}";
		System.out.println(getSpecialStr(str, "/{[1-9]\\d*}/"));

		String str2 = "<td class=\"title\"><div><a\tid=\"proName_260428\" href=\"/notebook/index260428.shtml\">\t\t\t联想K26（i3370M/2G/500G）\t</a></div></td>";
		// The greedy .* runs from the first proName_ to the last </a>, so the doubled line yields
		// one match.
		System.out.println(getSpecialStr(str2 + str2, "/proName_.*</a>/"));
	}
}
