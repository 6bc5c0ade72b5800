/*
 * Runs the SMS, upload and device-lookup clients against a local HTTP server launched once per
 * class from stubs/, then checks what the server recorded or returned. The server prints its base
 * URL on its first output line, and every test builds its URLs from that.
 */
package cn.bc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.bc.common.apple.PhoneBean;
import cn.bc.common.apple.PhoneInfo;
import cn.bc.common.apple.PhoneInfoApple;
import cn.bc.common.apple.Util;
import cn.bc.common.util.FileUpload;
import cn.bc.common.util.SendSms;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.util.FileCopyUtils;

/**
 * The SMS, resource and device clients against the stand-in server of stubs/, started on a free
 * loopback port as the README starts it.
 */
public class OutsideServersTest {
	private static Process server;
	private static String base;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startStandIn() throws Exception {
		// The java launcher runs the single source file directly; argument 0 asks for any free
		// port, and error output is merged so a startup failure shows in the assertion message.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandInServer.java", "0")
				.redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8")).readLine();
		assertTrue(line, line != null && line.startsWith("stand-in listening on "));
		// base keeps whatever follows the fixed prefix; every path appended to it starts with a
		// slash.
		base = line.substring("stand-in listening on ".length());
	}

	@AfterClass
	public static void stopStandIn() {
		server.destroy();
	}

	private static String get(String path) throws Exception {
		// Reads the whole response body as UTF-8 text.
		return FileCopyUtils.copyToString(new InputStreamReader(new URL(base + path).openStream(), "UTF-8"));
	}

	@Test
	public void smsReachesGatewayOutbox() throws Exception {
		SendSms sms = new SendSms();
		sms.setSendSmsUrl(base + "/gateway/sms.jhtml");
		sms.sendSms("13800000000", " 您好，验证码1234 ");
		// The outbox reports number and text joined by a colon; the spaces around the text sent do
		// not appear there.
		assertEquals("13800000000:您好，验证码1234", get("/gateway/outbox"));
	}

	@Test
	public void uploadReturnsResourceIdOrThrowsResultDesc() throws Exception {
		File file = tmp.newFile("a.txt");
		Files.write(file.toPath(), "resource bytes".getBytes("UTF-8"));
		String id = FileUpload.uploadFile(file, "text/plain", "a.txt", base + "/resource/upload");
		// The returned id fetches back the same bytes, showing the upload stored the content.
		assertEquals("resource bytes", get("/resource/file?id=" + id));
		try {
			FileUpload.uploadFile(tmp.newFile("empty.txt"), "text/plain", "empty.txt", base + "/resource/upload");
			fail();
		} catch (Exception e) {
			// An empty file must be refused, and the whole exception message is compared.
			assertEquals("fail uploadempty file", e.getMessage());
		}
	}

	private void assertBean(PhoneBean bean, String model, String repairsDay) {
		assertEquals(model, bean.getModel());
		assertEquals(repairsDay, bean.getRepairsDay());
	}

	@Test
	public void phoneInfoFromLookupPageThenVendorService() throws Exception {
		PhoneInfo info = new PhoneInfo();
		info.setServiceUrl(base + "/wcResults.do");
		info.setLookupUrl(base + "/getApple110.jsp");
		PhoneBean bean = info.iphoneCommon("357000063187008");
		assertEquals("357000063187008", bean.getKey());
		assertBean(bean, "iPhone 6 16GB", "2099年12月31日");
		assertBean(info.phoneInfo110("359240065907643"), "iPhone 5s 32GB", "已过期");
		// An unknown key gives null from phoneInfo110 but an empty bean from the lookup checked
		// below.
		assertNull(info.phoneInfo110("000"));

		assertBean(info.iphoneCommonOld("357000063187008"), "iPhone 6 16GB", "2099年12月31日");
		assertBean(info.iphoneCommonApple("359240065907643"), "iPhone 5s 32GB", null);
		assertBean(info.iphoneCommonApple("C02XK0AAJGH5"), "MacBook Pro", "2098年06月15日");
		assertBean(info.iphoneCommon("000"), null, null);

		info.setLookupUrl(base + "/none.jsp");
		// With the lookup page missing, the same call still returns the same model and date, so it
		// falls back to the service URL.
		assertBean(info.iphoneCommon("357000063187008"), "iPhone 6 16GB", "2099年12月31日");
	}

	@Test(timeout = 60000)
	public void lookupsGiveUpOnAServiceThatNeverAnswers() throws Exception {
		// A loopback socket that is never accepted from: connections complete in its backlog but
		// nothing ever answers, so each client must give up through its own read timeout, and the
		// 60 s test timeout catches one that waits forever.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			String url = "http://127.0.0.1:" + silent.getLocalPort() + "/wcResults.do";
			PhoneInfo info = new PhoneInfo();
			info.setServiceUrl(url);
			PhoneInfoApple apple = new PhoneInfoApple();
			apple.setServiceUrl(url);
			for (Callable<PhoneBean> lookup : Arrays.<Callable<PhoneBean>>asList(() -> info.iphoneCommonApple("1"), () -> apple.iphoneCommon("1"))) {
				try {
					lookup.call();
					// fail's AssertionError is not a SocketTimeoutException, so a lookup that
					// returns normally fails the test.
					fail();
				} catch (SocketTimeoutException e) {
				}
			}
		}
	}

	@Test
	public void phoneInfoAppleAndDateFormat() throws Exception {
		PhoneInfoApple apple = new PhoneInfoApple();
		apple.setServiceUrl(base + "/wcResults.do");
		assertBean(apple.iphoneCommon("357000063187008"), "iPhone 6 16GB", "2099年12月31日");
		PhoneBean old = apple.iphoneCommonOld("C02XK0AAJGH5");
		assertEquals("C02XK0AAJGH5", old.getKey());
		assertBean(old, "MacBook Pro", "2098年06月15日");
		assertNull(apple.iphoneCommon("000").getModel());

		// English month names match regardless of case and come out with two-digit month and day.
		assertEquals("2015年03月01日", Util.dateFormat("March 1, 2015"));
		assertEquals("2099年12月31日", Util.dateFormat("december 31, 2099"));
	}
}
