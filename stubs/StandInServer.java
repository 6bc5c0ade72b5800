/*
 * Stand-in for the outside servers that cn.bc.common's clients call, for local runs and tests:
 * the SMS gateway (SendSms), the resource server (FileUpload) and the device lookup (PhoneInfo,
 * PhoneInfoApple: the vendor's wcResults.do service and the getApple110.jsp lookup page).
 * It is not the real service. It listens on 127.0.0.1 only and runs with the JDK alone:
 *
 *     java stubs/StandInServer.java [port]      (port 0 picks a free one; default 8090)
 *
 * It prints "stand-in listening on http://127.0.0.1:<port>" once it is up. Its data:
 * stubs/devices.csv (the device table) and stubs/sms-operators.properties (operator sign keys).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
	private static final String DIR = System.getProperty("stubs.dir", "stubs");
	private static final List<String> OUTBOX = new CopyOnWriteArrayList<String>();
	private static final Map<String, byte[]> RESOURCES = new ConcurrentHashMap<String, byte[]>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gateway/sms.jhtml", safe(StandInServer::sms));
		server.createContext("/gateway/outbox", ex -> reply(ex, 200, "text/plain", String.join("\n", OUTBOX)));
		server.createContext("/resource/upload", safe(StandInServer::upload));
		server.createContext("/resource/file", safe(StandInServer::file));
		server.createContext("/wcResults.do", safe(StandInServer::warranty));
		server.createContext("/getApple110.jsp", safe(StandInServer::lookupPage));
		server.start();
		System.out.println("stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
	}

	interface Handler {
		void handle(HttpExchange ex) throws Exception;
	}

	/** A failing handler answers 500 with the error. */
	static HttpHandler safe(Handler handler) {
		return ex -> {
			try {
				handler.handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				reply(ex, 500, "text/plain", String.valueOf(e));
			}
		};
	}

	/** SMS gateway: checks the sign, decodes the content and keeps the message in the outbox. */
	static void sms(HttpExchange ex) throws Exception {
		Map<String, String> form = params(new String(body(ex), StandardCharsets.UTF_8));
		Properties keys = new Properties();
		try (InputStream in = new FileInputStream(DIR + "/sms-operators.properties")) {
			keys.load(in);
		}
		String mobile = form.get("mobile"), operMark = form.get("operMark");
		String key = operMark == null ? null : keys.getProperty(operMark);
		if (key == null || mobile == null || !md5(mobile + "#" + operMark + "#" + key).equals(form.get("sign"))) {
			reply(ex, 403, "text/plain", "status=1 sign error");
			return;
		}
		String content = new String(Base64.getDecoder().decode(form.get("content")), StandardCharsets.UTF_8);
		OUTBOX.add(mobile + ":" + content);
		reply(ex, 200, "text/plain", "status=0");
	}

	/** Resource server: stores the multipart part "file" and answers its resourceId. */
	static void upload(HttpExchange ex) throws Exception {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		if (type != null && type.contains("boundary=")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			String all = new String(body(ex), StandardCharsets.ISO_8859_1);
			for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
				int headEnd = part.indexOf("\r\n\r\n");
				int nameAt = part.indexOf("name=\"");
				if (headEnd < 0 || nameAt < 0 || nameAt > headEnd)
					continue;
				String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
				String value = part.substring(headEnd + 4, part.length() - 2);
				parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		String missing = null;
		for (String name : new String[] { "file", "fileContentType", "fileFileName" })
			if (!parts.containsKey(name))
				missing = name;
		if (missing != null || parts.get("file").length == 0) {
			String desc = missing != null ? "missing part " + missing : "empty file";
			reply(ex, 200, "application/json", "{\"data\":{\"resultFlag\":\"N\",\"resultDesc\":\"" + desc + "\"}}");
			return;
		}
		String id = UUID.randomUUID().toString().replace("-", "");
		RESOURCES.put(id, parts.get("file"));
		reply(ex, 200, "application/json", "{\"data\":{\"resultFlag\":\"Y\",\"resourceId\":\"" + id + "\"}}");
	}

	/** Resource server: the stored bytes of ?id=. */
	static void file(HttpExchange ex) throws Exception {
		byte[] bytes = RESOURCES.get(params(ex.getRequestURI().getRawQuery()).get("id"));
		if (bytes == null) {
			reply(ex, 404, "text/plain", "no such resource");
			return;
		}
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** Vendor warranty service: the quoted-token text that PhoneInfo parses, by sn (GET or POST). */
	static void warranty(HttpExchange ex) throws Exception {
		Map<String, String> p = params(ex.getRequestURI().getRawQuery());
		p.putAll(params(new String(body(ex), StandardCharsets.UTF_8)));
		String[] device = device(p.get("sn"));
		if (device == null) {
			reply(ex, 200, "text/plain", "warrantycheck.displayError('serial number not found');");
			return;
		}
		StringBuilder text = new StringBuilder("warrantycheck.displayProductInfo('product', '").append(device[2])
				.append("', 'https://127.0.0.1/img/").append(device[0]).append(".jpg', '").append(device[1])
				.append("', 'false', '").append(device[0]).append("', 'true');<br/>");
		if (!expired(device))
			text.append("Estimated Expiration Date: ").append(new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH)
					.format(new SimpleDateFormat("yyyy-MM-dd").parse(device[3]))).append("<br/>");
		reply(ex, 200, "text/plain", text.toString());
	}

	/** Lookup page: a div class="result" whose list holds the model and the warranty items. */
	static void lookupPage(HttpExchange ex) throws Exception {
		String[] device = device(params(ex.getRequestURI().getRawQuery()).get("sn"));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>\n");
		if (device == null) {
			html.append("<div class=\"error\">没有找到该序列号</div>\n");
		} else {
			html.append("<div class=\"result\">\n<ul>\n")
					.append("<li><span>设备型号：</span><span>").append(device[1]).append("</span></li>\n")
					.append("<li><span>保修状态：</span><span>").append(expired(device) ? "已过期" : "保修中").append("</span></li>\n")
					.append("<li><span>保修到期：</span><span>").append(device[3]).append("</span></li>\n")
					.append("</ul>\n</div>\n");
		}
		reply(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
	}

	/** The row of stubs/devices.csv for sn: serial, model, product name, warranty end (yyyy-MM-dd). */
	static String[] device(String sn) throws Exception {
		for (String line : Files.readAllLines(Paths.get(DIR, "devices.csv"), StandardCharsets.UTF_8)) {
			String[] row = line.split(",");
			if (!line.startsWith("#") && row.length == 4 && row[0].equals(sn))
				return row;
		}
		return null;
	}

	static boolean expired(String[] device) {
		return device[3].compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
	}

	static byte[] body(HttpExchange ex) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(out);
		return out.toByteArray();
	}

	static Map<String, String> params(String query) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	static void reply(HttpExchange ex, int status, String type, String text) {
		try {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}
}
