/*
 * Queries the warranty service at serviceUrl for a serial number and pulls the device model and
 * warranty expiry into a PhoneBean. Two request styles share the same parsing: iphoneCommonOld
 * posts form fields through HttpClient, and iphoneCommon sends a GET through HttpURLConnection.
 * Both use 10-second connect and read timeouts, return null for a non-200 status, and rethrow any
 * failure after printing it. Only iphoneCommonOld sets key on the bean.
 */
package cn.bc.common.apple;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.springframework.util.FileCopyUtils;

public class PhoneInfoApple {
	/** 厂商保修查询服务 */
	private String serviceUrl = "https://selfsolve.apple.com/wcResults.do";

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	/**
	 * Sends sn and the fixed num value as a form-encoded POST. The connection is released in the
	 * finally block whatever the outcome.
	 */
	public PhoneBean iphoneCommonOld(String sn) throws Exception {
		PhoneBean bean = null;
		HttpClient client = new HttpClient();
		PostMethod postMethod = new PostMethod(serviceUrl);
		HttpConnectionManagerParams managerParams = client
				.getHttpConnectionManager().getParams();
		// 设置连接超时
		managerParams.setConnectionTimeout(10000);
		// 设置读取超时
		managerParams.setSoTimeout(10000);
		try {
			NameValuePair[] data = { new NameValuePair("sn", sn),
					new NameValuePair("num", "33333333") };
			postMethod.setRequestBody(data);
			int statusCode = client.executeMethod(postMethod);
			if (statusCode == 200) {
				bean = new PhoneBean();
				bean.setKey(sn);
				InputStream is = postMethod.getResponseBodyAsStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				String code = FileCopyUtils.copyToString(br);
				// Splits the body on commas and finds the item equal to the serial in single
				// quotes. The model comes from two items before it, or from four before when that
				// item mentions neither iPhone nor iPad, with the quotes and the first space
				// removed.
				String[] items = code.split(",");
				for (int i = 0; i < items.length; i++) {
					if (items[i].trim().equals("'" + sn + "'")) {
						String temp = items[i - 2].replaceAll("\'", "")
								.replaceFirst(" ", "");
						if (temp.indexOf("iPhone") >= 0) {
							bean.setModel(temp);
						} else if (temp.indexOf("iPad") >= 0) {
							bean.setModel(temp);
						} else {
							bean.setModel(items[i - 4].replaceAll("\'", "")
									.replaceFirst(" ", ""));
						}
						break;
					}
				}
				// The last <br/> segment holding the expiry label is converted by Util.dateFormat,
				// e.g. March 1, 2015 becomes 2015年03月01日. A segment with no comma-separated year,
				// or with a non-numeric day, makes dateFormat throw, and the exception is passed
				// on.
				String[] array = code.split("<br/>");
				for (int i = 0; i < array.length; i++) {
					if (array[i].indexOf("Estimated Expiration Date:") >= 0) {
						bean.setRepairsDay(Util.dateFormat(array[i].replace(
								"Estimated Expiration Date: ", "")));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			postMethod.releaseConnection();
		}
		return bean;
	}

	// 苹果官网
	public PhoneBean iphoneCommon(String sn) throws Exception {
		// GET variant: the serial and num go in the query string, and the body is parsed as in
		// iphoneCommonOld.
		PhoneBean bean = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			URL u = new URL(serviceUrl + "?sn=" + sn + "&num=33333333");
			conn = (HttpURLConnection) u.openConnection();
			// 超时须在连接之前设置
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Reading the status opens the connection, so the timeouts must be set before this
			// call.
			int statusCode = conn.getResponseCode();
			if (statusCode == 200) {
				bean = new PhoneBean();
				is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				String code = FileCopyUtils.copyToString(br);
				String[] items = code.split(",");
				for (int i = 0; i < items.length; i++) {
					if (items[i].trim().equals("'" + sn + "'")) {
						String temp = items[i - 2].replaceAll("\'", "")
								.replaceFirst(" ", "");
						if (temp.indexOf("iPhone") >= 0) {
							bean.setModel(temp);
						} else if (temp.indexOf("iPad") >= 0) {
							bean.setModel(temp);
						} else {
							bean.setModel(items[i - 4].replaceAll("\'", "")
									.replaceFirst(" ", ""));
						}
						break;
					}
				}
				String[] array = code.split("<br/>");
				for (int i = 0; i < array.length; i++) {
					if (array[i].indexOf("Estimated Expiration Date:") >= 0) {
						bean.setRepairsDay(Util.dateFormat(array[i].replace(
								"Estimated Expiration Date: ", "")));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The stream and connection are closed even when parsing throws.
			if (is != null)
				is.close();
			if (conn != null)
				conn.disconnect();
		}
		return bean;
	}

	/**
	 * Manual check that runs the GET lookup for one sample serial and prints the model and
	 * warranty date.
	 */
	public static void main(String[] args) throws Exception {
		PhoneInfoApple o = new PhoneInfoApple();
		PhoneBean bean = o.iphoneCommon("357000063187008");
		if (bean == null) {
			System.out.println(bean);
		} else {
			System.out.println(bean.getModel() + " " + bean.getRepairsDay());
			System.out.println(bean.getModel());
		}
	}

}
