/*
 * Exercises TranferMessageUtil's encrypt/decrypt round trips in three shapes: RequestMessage to
 * ResponseMessage, a 1.0 map read back from "request", and a 2.0 map read back from "data". Each
 * test encrypts with KEY, feeds the encrypted payload back with the same key and checks the fields
 * survive. It then checks that a wrong key, a short key, or an empty or missing payload gives
 * resultCode "1" as a return value rather than an exception.
 */
package cn.bc.common.message.pak;

import static org.junit.Assert.assertEquals;

import cn.bc.common.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TranferMessageUtilTest {
	/**
	 * Eight characters; a five-character key makes both encrypt and decrypt report "1" in the map
	 * test.
	 */
	private static final String KEY = "12345678";

	private RequestMessage request() {
		RequestMessage request = new RequestMessage();
		request.setInsurceType("car");
		request.setVersion("1.0");
		request.setData("name=张三&amount=100");
		request.setDataEx("ex data");
		request.setSignKey("signKey");
		request.setSecretKey(KEY);
		return request;
	}

	@Test
	public void requestMessageRoundTrip() throws Exception {
		// resultCode "0" means success, and the encrypted text travels in getData(), which is why
		// it is passed back as the request below.
		ResponseMessage encrypted = TranferMessageUtil.encrypt(request());
		assertEquals("0", encrypted.getResultCode());

		RequestMessage in = new RequestMessage();
		in.setRequest(encrypted.getData());
		in.setSecretKey(KEY);
		ResponseMessage decrypted = TranferMessageUtil.decrypt(in);
		assertEquals("0", decrypted.getResultCode());
		assertEquals("name=张三&amount=100", decrypted.getData());
		assertEquals("ex data", decrypted.getDataEx());
		assertEquals("car", decrypted.getInsurceType());
		assertEquals("1.0", decrypted.getVersion());
		// Expected sign is md5(md5(insurceType + "_" + data + "_" + version) + "_" + signKey),
		// here md5(md5("car_name=张三&amount=100_1.0") + "_signKey").
		assertEquals(MD5.md5(MD5.md5("car_name=张三&amount=100_1.0") + "_signKey"), decrypted.getSign());

		// A different key of the same length must still fail cleanly with "1".
		in.setSecretKey("87654321");
		assertEquals("1", TranferMessageUtil.decrypt(in).getResultCode());
		in.setSecretKey(KEY);
		// An empty payload with the correct key is also a failure code, not an exception.
		in.setRequest("");
		assertEquals("1", TranferMessageUtil.decrypt(in).getResultCode());
	}

	@Test
	public void mapRoundTrip() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("data", "a=1&b=中文");
		param.put("version", "1.0");
		param.put("sign", "k");
		param.put("secretKey", KEY);
		// In the 1.0 map form the sign key is read from "sign", and no insurance type enters the
		// digest, so the inner string is data + "_" + version.
		Map encrypted = TranferMessageUtil.encrypt(param);
		assertEquals("0", encrypted.get("resultCode"));
		assertEquals(MD5.md5(MD5.md5("a=1&b=中文_1.0") + "_k"), encrypted.get("sign"));

		Map<String, String> in = new HashMap<String, String>();
		in.put("request", (String) encrypted.get("data"));
		in.put("secretKey", KEY);
		Map decrypted = TranferMessageUtil.decrypt(in);
		assertEquals("0", decrypted.get("resultCode"));
		assertEquals("a=1&b=中文", decrypted.get("data"));

		in.put("secretKey", "short");
		assertEquals("1", TranferMessageUtil.decrypt(in).get("resultCode"));
		param.put("secretKey", "short");
		assertEquals("1", TranferMessageUtil.encrypt(param).get("resultCode"));
	}

	@Test
	public void map20RoundTrip() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("data", "{\"a\":\"中文\"}");
		param.put("version", "2.0");
		param.put("signKey", "k");
		param.put("secretKey", KEY);
		Map encrypted = TranferMessageUtil.encrypt20(param);
		assertEquals("0", encrypted.get("resultCode"));

		Map<String, String> in = new HashMap<String, String>();
		// The 2.0 decrypt reads the payload from "data", unlike the 1.0 form, which reads
		// "request".
		in.put("data", (String) encrypted.get("data"));
		in.put("secretKey", KEY);
		assertEquals("{\"a\":\"中文\"}", TranferMessageUtil.decrypt20(in).get("data"));

		in.put("secretKey", "abcdefgh");
		assertEquals("1", TranferMessageUtil.decrypt20(in).get("resultCode"));
		// Without any payload at all the result is still "1".
		in.remove("data");
		assertEquals("1", TranferMessageUtil.decrypt20(in).get("resultCode"));
	}
}
