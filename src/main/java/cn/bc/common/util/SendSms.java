/*
 * Sends one text message by posting a form to an HTTP gateway, whose address can be replaced
 * through the setter. The content is trimmed, turned into UTF-8 bytes and Base64-encoded, then
 * sent with the number, a method name, an operator mark and an MD5 signature. A non-200 status
 * ends in an IllegalStateException.
 */
package cn.bc.common.util;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

import cn.bc.common.apple.PhoneInfo.UTF8PostMethod;

public class SendSms {
	private String sendSmsUrl = "http://sms-gateway.example:18080/gateway/sms.jhtml";

	public void setSendSmsUrl(String sendSmsUrl) {
		this.sendSmsUrl = sendSmsUrl;
	}

	/**
	 * 功能：向指定手机号发送短信
	 * 
	 * @param mobile
	 *            手机号
	 * @param content
	 *            短信内容
	 */
	public void sendSms(String mobile, String content) {
		HttpClient httpclient = new HttpClient();
		PostMethod postMethod = new UTF8PostMethod(sendSmsUrl);

		try {
			NameValuePair method = new NameValuePair("method", "sendBSms");
			NameValuePair operMark = new NameValuePair("operMark", "YOUR_OPER_MARK");
			NameValuePair mobileNo = new NameValuePair("mobile", mobile);
			// A null content fails at trim inside the try and so also surfaces as an
			// IllegalStateException.
			NameValuePair encodedContent = new NameValuePair("content", Base64
							.encode(content.trim().getBytes("utf-8")));
			// The signature covers only the number and the fixed mark and key, joined with "#",
			// not the content.
			NameValuePair sign = new NameValuePair("sign", MD5
							.md5(mobile + "#YOUR_OPER_MARK#YOUR_SIGN_KEY"));

			postMethod.setRequestBody(new NameValuePair[] { method, operMark,
					mobileNo, encodedContent, sign });

			// The default retry handler lets HttpClient resend the request after recoverable I/O
			// failures.
			postMethod.getParams().setParameter(
					HttpMethodParams.RETRY_HANDLER,
					new DefaultHttpMethodRetryHandler());

			// An error status or any other failure is printed and thrown to the caller.
			int statusCode = httpclient.executeMethod(postMethod);
			System.out.println("statusCode is:" + statusCode);
			if (statusCode != 200)
				throw new Exception("statusCode is:" + statusCode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("send sms failed: " + e.getMessage(), e);
		} finally {
			// Runs on success and failure alike, releasing the connection held by the method.
			postMethod.releaseConnection();
		}
	}
}
