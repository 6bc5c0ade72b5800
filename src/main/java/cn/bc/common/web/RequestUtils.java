/*
 * Pulls single parameters, whole parameter tables or request attributes out of URL-style
 * "name=value&name=value" text. The request-level getParameterByName looks in the query string
 * first and falls back to the raw POST body read by getFormData. The string-level
 * getParameterByName and getParameterValueHt split the text on "&" and then on the first "=", and
 * URL-decode values. setRequestAttributesByForward uses the same split but copies the raw values
 * into request attributes.
 */
package cn.bc.common.web;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * 请求处理类
 * */
public class RequestUtils {
	private static Logger logger = Logger.getLogger(RequestUtils.class.getName());

	/**
	 * 根据参数名获取参数值
	 * 
	 * @param request
	 * @param paraName 参数名称
	 * @param charcterEncoding 字符编码
	 * 
	 * @return 参数值
	 * */
	public static String getParameterByName(HttpServletRequest request,
			String paraName, String charcterEncoding) throws Exception {
		String bStr = "";
		String formStr = "";

		logger.info("request.getMethod():" + request.getMethod());
		// A null query string yields null here, so a GET request with no query string returns
		// null.
		bStr = getParameterByName(request.getQueryString(), paraName,
				charcterEncoding);

		if ((bStr == null || bStr.length() == 0)
				&& request.getMethod().toUpperCase().equals("POST")) {
			// Reading the body consumes the servlet input stream, so this fallback can read it
			// only once per request. The bytes become text with the platform default charset. This
			// is enough for percent-escaped bodies because the escapes are ASCII and are decoded
			// with charcterEncoding afterwards.
			formStr = new String(RequestUtils.getFormData(request));
			logger.info("formStr:" + formStr);
			bStr = getParameterByName(formStr, paraName, charcterEncoding);

		}

		return bStr;
	}

	/**
	 * 从request中获取表单数据
	 * 
	 * @param request POST/GET 请求
	 * 
	 * @return 二进制流形式的表单数据
	 * */
	public static byte[] getFormData(HttpServletRequest request)
			throws Exception {

		ServletInputStream stream = null;
		ByteArrayOutputStream bos = null;
		int len = 0;

		try {

			stream = request.getInputStream();

			// Reads in 10240-byte chunks until read returns -1, so bodies of any length are
			// collected in memory.
			byte byteBuffer[] = new byte[10240];

			bos = new ByteArrayOutputStream();

			while (true) {
				len = stream.read(byteBuffer);
				if (len == -1) {
					break;
				}

				if (len > 0) {
					bos.write(byteBuffer, 0, len);
				}
			}

			return bos.toByteArray();

		} finally {

			if (bos != null) {
				try {
					bos.close();
				} catch (Exception ex) {
				}
			}

			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * 根据参数名获取参数值
	 * 
	 * @param str 包含参数的字符串 例如：
	 *            http://127.0.0.1/Channel1_Service.aspx?UserCode=3&Version=1
	 *            str=UserCode=3&Version=1
	 * 
	 * @param paraName 参数名称
	 * 
	 * @param characterEncoding 字符编码
	 * 
	 * @return 参数值
	 * */
	public static String getParameterByName(String str, String paraName,
			String characterEncoding) throws Exception {

		String retStr = null;

		String tempStr = str;

		// Null or empty input skips parsing and returns null.
		if (tempStr != null && tempStr.length() > 0) {

			StringTokenizer st;
			st = new StringTokenizer(tempStr, "&");

			while (st.hasMoreElements()) {
				String nameValueStr = st.nextToken();

				if (nameValueStr != null && nameValueStr.length() > 0) {
					StringTokenizer nameValueSt = new StringTokenizer(
							nameValueStr, "=");
					String name = "";
					String value = "";
					int i = 0;
					// Trace for "a=b=c": nextToken() gives "a" and leaves the cursor on the first
					// "="; nextToken("") then returns the rest, "=b=c", and substring(1) gives
					// "b=c". For "a=" no second token exists, so value stays "".
					while (nameValueSt.hasMoreElements() && i < 2) {
						if (i == 0) {
							name = nameValueSt.nextToken();
						}

						if (i == 1) {
							// 值取名称后第一个"="之后的全部文本，值中可含"="
							value = nameValueSt.nextToken("").substring(1);
						}

						i++;
					}

					if (name != null) {

						// Names match case-insensitively and the first matching pair wins; later
						// duplicates are ignored.
						if (paraName.toLowerCase().equals(name.toLowerCase())) {
							retStr = value;
							break;
						}

					}
				}
			}
		}

		// A missing parameter returns null, while a present but empty one returns "" undecoded.
		// URLDecoder also turns "+" into a space and throws IllegalArgumentException on a
		// malformed "%" escape.
		if (retStr != null && retStr.length() > 0) {

			if (characterEncoding != null && characterEncoding.length() > 0) {
				retStr = URLDecoder.decode(retStr, characterEncoding);
			} else {
				retStr = URLDecoder.decode(retStr);
			}

		}

		return retStr;
	}

	/**
	 * 根据参数字符串返回哈希表（hashtable）对象
	 * 
	 * @param str 包含参数的字符串 例如：
	 *            http://127.0.0.1/Channel1_Service.aspx?UserCode=3&Version=1
	 *            str=UserCode=3&Version=1
	 * 
	 * @param characterEncoding
	 *            字符编码
	 * 
	 * @return 以参数名为key，参数值为value的哈希表
	 * */
	public static Hashtable getParameterValueHt(String str,
			String characterEncoding) throws Exception {
		Hashtable retHt = new Hashtable();

		String tempStr = str;

		if (tempStr != null && tempStr.length() > 0) {

			StringTokenizer st = new StringTokenizer(tempStr, "&");

			while (st.hasMoreElements()) {
				String nameValueStr = st.nextToken();

				if (nameValueStr != null && nameValueStr.length() > 0) {
					StringTokenizer nameValueSt = new StringTokenizer(
							nameValueStr, "=");
					// Starting from null makes pairs without a value, such as "a" or "a=", fail
					// the check below and stay out of the table, which suits Hashtable since it
					// rejects null values.
					String name = null;
					String value = null;
					int i = 0;
					while (nameValueSt.hasMoreElements() && i < 2) {
						if (i == 0) {
							name = nameValueSt.nextToken();
						}

						if (i == 1) {
							// 值取名称后第一个"="之后的全部文本，值中可含"="
							value = nameValueSt.nextToken("").substring(1);
						}

						i++;
					}

					if (name != null && value != null) {

						if (value != null && value.length() > 0) {
							if (characterEncoding != null
									&& characterEncoding.length() > 0) {
								value = URLDecoder.decode(value,
										characterEncoding);
							} else {
								value = URLDecoder.decode(value);
							}
						}

						// Keys keep their case here, unlike the lookup above, and a repeated name
						// overwrites the earlier value.
						retHt.put(name, value);
					}
				}
			}
		}

		return retHt;
	}

	/**
	 * 通过forward方式跳转时，传递queryString参数
	 * 
	 * @param requestUrl 请求路径，包含queryString参数 例如：
	 *            http://127.0.0.1/Channel1_Service.aspx?UserCode=3&Version=1
	 * 
	 * @param request 当前请求
	 */
	public static void setRequestAttributesByForward(String requestUrl,
			HttpServletRequest request) throws Exception {
		// 从requestUrl中获取查询字符串
		String queryStr = "";
		// Only text after the first "?" is parsed; a URL without "?" sets no attributes.
		int index = requestUrl.indexOf("?");

		if (index > -1) {
			queryStr = requestUrl.substring(index + 1, requestUrl.length());
			logger.info("queryStr:" + queryStr);
		}

		if (queryStr.length() > 0) {
			StringTokenizer st;
			st = new StringTokenizer(queryStr, "&");

			while (st.hasMoreElements()) {
				String nameValueStr = st.nextToken();

				if (nameValueStr != null && nameValueStr.length() > 0) {
					StringTokenizer nameValueSt = new StringTokenizer(
							nameValueStr, "=");
					String name = "";
					String value = "";
					int i = 0;
					while (nameValueSt.hasMoreElements() && i < 2) {
						if (i == 0) {
							name = nameValueSt.nextToken();
						}

						if (i == 1) {
							// 值取名称后第一个"="之后的全部文本，值中可含"="
							value = nameValueSt.nextToken("").substring(1);
						}

						i++;
					}

					// Values are stored without URL decoding. A pair with no "=" is still set,
					// with value "".
					if (name.length() > 0) {
						request.setAttribute(name, value);
					}
				}
			}
		}
	}
}
