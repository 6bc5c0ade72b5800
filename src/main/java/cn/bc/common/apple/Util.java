/*
 * Converts an English date such as March 1, 2015 into the 年/月/日 form used for warranty dates.
 */
package cn.bc.common.apple;

public class Util {
	public static String dateFormat(String dateStr) throws Exception{
		String ds = null;
		// The comma separates the month-and-day part from the year, so input without a comma fails
		// at ary[1] with an index exception.
		String[] ary = dateStr.split(",");
		if(ary != null && ary.length >0){
			String tempStr = ary[0];
			String year = ary[1].trim();//年
			String[] ary1 = tempStr.split(" ");
			String month = ary1[0].toLowerCase();//月份
			String day = ary1[1];//天
			// Pads single-digit days, so 1 becomes 01. A non-numeric day throws
			// NumberFormatException.
			if(Integer.parseInt(day) <=9){
				day = "0" + day;
			}
			// Month names match regardless of case. An unrecognised name is kept in lower case in
			// the output.
			if("january".equals(month)){
				month = "01";
			}else if("february".equals(month)){
				month = "02";
			}else if("march".equals(month)){
				month = "03";
			}else if("april".equals(month)){
				month = "04";
			}else if("may".equals(month)){
				month = "05";
			}else if("june".equals(month)){
				month = "06";
			}else if("july".equals(month)){
				month = "07";
			}else if("august".equals(month)){
				month = "08";
			}else if("september".equals(month)){
				month = "09";
			}else if("october".equals(month)){
				month = "10";
			}else if("november".equals(month)){
				month = "11";
			}else if("december".equals(month)){
				month = "12";
			}
			ds = year + "年" + month + "月" + day + "日";
		}
		return ds;
	}
	
	public static void main(String[] args) throws Exception{
		// Prints 2015年03月01日.
		System.out.println(dateFormat("March 1, 2015"));
	}
}
