/*
 * Looks up a device's model and warranty end date by serial number over HTTP and returns them in a
 * PhoneBean. iphoneCommon first scrapes the HTML page at lookupUrl through getUrlContent and
 * phoneInfo110, which read labelled list items inside the div with class result. If that gives no
 * bean or a blank model, it falls back to the plain-text response from serviceUrl. Both URLs are
 * changed through setters, so set them before calling. Warranty dates are converted to the
 * yyyy年MM月dd日 form, through DateUtils or Util.dateFormat.
 */
package cn.bc.common.apple;

import cn.bc.common.util.DateUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang.StringUtils;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.filters.OrFilter;
import org.htmlparser.tags.Div;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.springframework.util.FileCopyUtils;

public class PhoneInfo {
	/** 厂商保修查询服务 */
	private String serviceUrl = "https://selfsolve.apple.com/wcResults.do";
	/** 设备信息查询页 */
	private String lookupUrl = "http://203.0.113.80/getApple110.jsp";

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public void setLookupUrl(String lookupUrl) {
		this.lookupUrl = lookupUrl;
	}
	
	/**
	 * Returns the HTML result when it has a non-blank model. Otherwise it returns the fallback's
	 * result as is, which may be null or have a blank model. Exceptions from iphoneCommonApple
	 * reach the caller.
	 */
	public PhoneBean iphoneCommon(String sn) throws Exception{
		PhoneBean phoneBean = null;
		if(phoneBean == null || StringUtils.isBlank(phoneBean.getModel())){
			phoneBean = phoneInfo110(sn);
			if(phoneBean == null || StringUtils.isBlank(phoneBean.getModel())){
				phoneBean = iphoneCommonApple(sn);
			}
		}
		return phoneBean;
	}
	
	/**
	 * POST variant that sends sn and num as form fields with 10-second connect and read timeouts,
	 * and returns null for any status other than 200.
	 */
	public PhoneBean iphoneCommonOld(String sn) throws Exception{
		PhoneBean bean = null;
		HttpClient client = new HttpClient();
		PostMethod postMethod = new PostMethod(serviceUrl);
		HttpConnectionManagerParams managerParams = client.getHttpConnectionManager().getParams();  
        // 设置连接超时
        managerParams.setConnectionTimeout(10000);  
        // 设置读取超时
        managerParams.setSoTimeout(10000);  
		try{
			NameValuePair[] data = {
				new NameValuePair("sn",sn),
				new NameValuePair("num","33333333")
			};
			postMethod.setRequestBody(data);
			int statusCode = client.executeMethod(postMethod);
			if(statusCode == 200){
				bean = new PhoneBean();
				bean.setKey(sn);
				InputStream is = postMethod.getResponseBodyAsStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is,"utf-8"));
				String code = FileCopyUtils.copyToString(br);
				// The body is treated as comma-separated values. The item equal to the serial in
				// single quotes is found, and the model is taken two items earlier, or four items
				// earlier when that item names neither iPhone nor iPad. For example, items 'iPhone
				// 6', 'x', 'SN' yield iPhone 6 once the quotes and the first space are removed. A
				// match too near the start makes the index negative, and that exception is
				// rethrown.
				String[] items = code.split(",");
				for(int i=0;i<items.length;i++){
					if(items[i].trim().equals("'" + sn + "'")){
						String temp = items[i-2].replaceAll("\'", "").replaceFirst(" ", "");
						if(temp.indexOf("iPhone") >= 0){
							bean.setModel(temp);
						}else if(temp.indexOf("iPad") >= 0){
							bean.setModel(temp);
						}else{
							bean.setModel(items[i-4].replaceAll("\'", "").replaceFirst(" ", ""));
						}
						break;
					}
				}
				// Each <br/>-separated segment holding the expiry label loses its prefix and is
				// converted by Util.dateFormat, e.g. March 1, 2015 becomes 2015年03月01日. If several
				// segments match, the last one wins.
				String[] array = code.split("<br/>");
				for(int i=0;i<array.length;i++){
					if(array[i].indexOf("Estimated Expiration Date:")>=0){
						bean.setRepairsDay(Util.dateFormat(array[i].replace("Estimated Expiration Date: ","")));
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally {
			// Runs on success, non-200 and failure alike, so the HttpClient connection is always
			// released.
			postMethod.releaseConnection();
		}
		return bean;
	}
	
	//苹果官网
	public PhoneBean iphoneCommonApple(String sn) throws Exception{
		PhoneBean bean = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try{
			// GET variant of the same query. The serial and num go into the query string, and the
			// response is parsed as in iphoneCommonOld, except that key is not set on the bean
			// here.
			URL u = new URL(serviceUrl + "?sn=" + sn + "&num=33333333");
			conn = (HttpURLConnection) u.openConnection();
			// 超时须在连接之前设置
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getResponseCode opens the connection, so the timeouts above must already be set. A
			// non-200 status leaves bean null.
			int statusCode = conn.getResponseCode();
			if(statusCode == 200){
				bean = new PhoneBean();
				is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is,"utf-8"));
				String code = FileCopyUtils.copyToString(br);
				String[] items = code.split(",");
				for(int i=0;i<items.length;i++){
					if(items[i].trim().equals("'" + sn + "'")){
						String temp = items[i-2].replaceAll("\'", "").replaceFirst(" ", "");
						if(temp.indexOf("iPhone") >= 0){
							bean.setModel(temp);
						}else if(temp.indexOf("iPad") >= 0){
							bean.setModel(temp);
						}else{
							bean.setModel(items[i-4].replaceAll("\'", "").replaceFirst(" ", ""));
						}
						break;
					}
				}
				String[] array = code.split("<br/>");
				for(int i=0;i<array.length;i++){
					if(array[i].indexOf("Estimated Expiration Date:")>=0){
						bean.setRepairsDay(Util.dateFormat(array[i].replace("Estimated Expiration Date: ","")));
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally {
			// Closes the stream and the connection even when parsing throws.
			if (is != null) is.close();
			if (conn != null) conn.disconnect();
		}
		return bean;
	}
	
	/**
	 * Fetches lookupUrl with the serial as the sn parameter and returns the whole body read as
	 * UTF-8. Any failure is printed and gives an empty string instead of an exception.
	 */
	public String getUrlContent(String sn) {
		String src = "";
		try{		    
			String path = lookupUrl + "?sn=" + sn;
			URL url = new URL(path);
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect(); 
			InputStream is = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			src = FileCopyUtils.copyToString(br);
		}catch(Exception e){
			e.printStackTrace();
		}
		return src;
	}
	
	/**
	 * Parses the page from getUrlContent, keeps only div elements, and builds a bean from the
	 * first div whose class attribute equals result, ignoring case. Returns null when parsing
	 * fails or no such div exists.
	 */
	public PhoneBean phoneInfo110(String sn){
		PhoneBean bean = null;
		String msg = getUrlContent(sn);
		NodeList nodeList=null;
		Parser myParser = Parser.createParser(msg, "UTF-8");  
		NodeFilter divFilter = new NodeClassFilter(Div.class);
		OrFilter lastFilter = new OrFilter();
		// An OrFilter with a single predicate accepts exactly what divFilter accepts.
		lastFilter.setPredicates(new NodeFilter[] { divFilter });  
		try {  
		    nodeList = myParser.parse(lastFilter);  
		} catch (ParserException e) {  
		    e.printStackTrace();  
		} 
		if (nodeList == null) {
			return bean;
		}
		Node[] nodes = nodeList.toNodeArray();
		for(int j=0;j<nodes.length;j++){
			Div div = (Div)nodes[j];
			if(StringUtils.equalsIgnoreCase(div.getAttribute("class"),"result")){
				// Takes the div's second child node, at index 1, and uses its children as the
				// labelled items that getModel and getRepairExpired read.
				NodeList listLi = div.getChildren().elementAt(1).getChildren();
				bean = new PhoneBean();
				bean.setKey(sn);
				bean.setModel(getModel(listLi));
				bean.setRepairsDay(getRepairExpired(listLi));
				break;
			}
		}
		return bean;
	}
	
	private String getModel(NodeList listLi){
		return getValueByKey(listLi,"设备型号");
	}
	
	/**
	 * Scans the items in order. For the first item whose plain text contains key, it returns the
	 * plain text of that item's second child, and it returns an empty string when no item matches.
	 * The result is also printed to standard output.
	 */
	private String getValueByKey(NodeList listLi,String key){
		String str = "";
		Node[] nodes = listLi.toNodeArray();
		for(int j=0;j<nodes.length;j++){
			Node node = nodes[j];
			if(StringUtils.indexOf(node.toPlainTextString(),key)>=0){
				str = node.getChildren().elementAt(1).toPlainTextString();
				break;
			}
		}
		System.out.println(str);
		return str;
	}
	
	/**
	 * A status containing 已过期 is returned as that literal. Otherwise the 保修到期 value is read as
	 * yyyy-MM-dd and rewritten, e.g. 2015-03-01 becomes 2015年03月01日. If the conversion throws, the
	 * error is printed and null is returned.
	 */
	private String getRepairExpired(NodeList listLi){
		String status = getValueByKey(listLi, "保修状态");
		if(StringUtils.indexOf(status,"已过期")>=0){
			return "已过期";
		}
		String str = getValueByKey(listLi, "保修到期");
		try {
			return DateUtils.toDateTimeStr(DateUtils.strToSysDate(str,"yyyy-MM-dd"),"yyyy年MM月dd日");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Removes every whitespace character, and null gives an empty string. The \s* alternative also
	 * matches empty spans, which are replaced with nothing, so "a b\n" becomes "ab".
	 */
	public static String replaceBlank(String str) {  
        String dest="";  
        if (str!=null) {  
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");  
            Matcher m = p.matcher(str);  
            dest = m.replaceAll("");  
        }  
        return dest;  
    } 
	
	/**
	 * Manual check that runs the full lookup for one sample serial and prints the model and
	 * warranty date, or null when nothing was found.
	 */
	public static void main(String[] args) throws Exception{
		PhoneInfo o = new PhoneInfo();
		PhoneBean bean = o.iphoneCommon("359240065907643");
		if (bean == null) {
			System.out.println(bean);
		} else {
			System.out.println(bean.getModel()+" "+bean.getRepairsDay());
			System.out.println(bean.getModel());
		}
	}
	
	/**
	 * PostMethod whose request charset is fixed to utf-8, so form parameters in the request body
	 * are encoded as UTF-8.
	 */
	public static class UTF8PostMethod extends PostMethod {
		public UTF8PostMethod(String url) {
			super(url);
		}

		public String getRequestCharSet() {
			return "utf-8";
		}
	}
}
