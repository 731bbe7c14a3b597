package com.gartetec.standin;

import com.gartetec.ads.adutils.AdCommandRouter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ad server of the com.gartetec ad SDK (the address AdSettings.getServerAddress
 * names): a small HTTP server on this machine's loopback. It reads and writes the "wsinfo" field
 * with the SDK's own AdCommandRouter.decryptParam/encryptParam.
 * <ul>
 * <li>POST /banner, /interstitial: the targeting query; answers a page that issues a new
 * impression id and leads to a command URL (a link banner the user taps, or an interstitial, whose
 * creative is /creative, it navigates to); without an appid it navigates to error 404.</li>
 * <li>POST /record: an impression record; {"success":"true"} only for an impression id it issued
 * for that appid.</li>
 * <li>/kernel/v1/{appid}/clicker: a click record; answers {"success":"true"}.</li>
 * <li>/cpi/{n}: a redirect chain, 302 to /cpi/{n-1} until /cpi/0 answers 200.</li>
 * <li>GET /file/{name}: a download of n bytes, n taken from the "size" query (default 1024).</li>
 * </ul>
 */
public class LocalAdServer {
	private final HttpServer server;
	private final AtomicInteger nextImpression = new AtomicInteger(1);
	private final Map<String, String> issued = new ConcurrentHashMap<String, String>();
	/** Impression records received, each as the decoded wsinfo fields plus "success". */
	public final List<Map<String, String>> impressions = new CopyOnWriteArrayList<Map<String, String>>();
	/** Click records received, each as its form and query fields plus "path". */
	public final List<Map<String, String>> clicks = new CopyOnWriteArrayList<Map<String, String>>();
	/** Paths of the CPI chain as they were requested. */
	public final List<String> cpiHops = new CopyOnWriteArrayList<String>();

	public LocalAdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					route(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public String getAddress() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The URL of a page that obeys the given command, as the ad server would write it. */
	public String commandUrl(String cmdJson, String appId, String impressionId) {
		String plain = "cmd=" + encode(cmdJson) + "&appid=" + encode(appId) + "&impression_id=" + encode(impressionId);
		return getAddress() + "/ad?wsinfo=" + AdCommandRouter.getInstance().encryptParam(plain).replace("\n", "");
	}

	private void route(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
		fields.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
		if (path.equals("/banner") || path.equals("/interstitial")) {
			Map<String, String> target = decodeWsinfo(fields.get("wsinfo"));
			String appId = target.get("appid");
			String command;
			String impressionId = "";
			if (appId == null) {
				command = "{\"error\":{\"404\":\"no appid\"}}";
			} else {
				impressionId = String.valueOf(nextImpression.getAndIncrement());
				issued.put(impressionId, appId);
				command = path.equals("/banner")
						? "{\"wsad\":[{\"display\":\"link\",\"url\":\"" + getAddress() + "/landing\"}]}"
						: "{\"wsad\":[{\"display\":\"interstitial\",\"mode\":2,\"minimum_view_seconds\":5,\"url\":\""
								+ getAddress() + "/creative?appid=" + encode(appId) + "\"}]}";
			}
			String next = commandUrl(command, appId == null ? "" : appId, impressionId);
			// A banner's link waits for the user's tap; an interstitial page goes on to preload its ad.
			answer(exchange, 200, "text/html", "<html><body>" + (path.equals("/banner") && appId != null
					? "<a href=\"" + next + "\">AD</a>" : "<script>location.href='" + next + "';</script>") + "</body></html>");
		} else if (path.equals("/creative")) {
			String click = getAddress() + "/kernel/v1/" + encode(fields.get("appid")) + "/clicker";
			answer(exchange, 200, "text/html", "<html><body><a href=\"" + click + "\">AD</a></body></html>");
		} else if (path.equals("/record")) {
			Map<String, String> record = decodeWsinfo(fields.get("wsinfo"));
			String impressionId = record.get("impression_id");
			boolean known = impressionId != null && record.get("appid") != null
					&& record.get("appid").equals(issued.get(impressionId));
			record.put("success", String.valueOf(known));
			impressions.add(record);
			answer(exchange, 200, "application/json", "{\"success\":\"" + known + "\"}");
		} else if (path.matches("/kernel/v\\d+/[a-zA-Z0-9_-]+/clicker")) {
			fields.put("path", path);
			clicks.add(fields);
			answer(exchange, 200, "application/json", "{\"success\":\"true\"}");
		} else if (path.matches("/cpi/\\d+")) {
			cpiHops.add(path);
			int left = Integer.parseInt(path.substring(5));
			if (left > 0) {
				exchange.getResponseHeaders().add("Location", getAddress() + "/cpi/" + (left - 1));
				answer(exchange, 302, "text/plain", "");
			} else {
				answer(exchange, 200, "text/html", "<html><body>store page</body></html>");
			}
		} else if (path.startsWith("/file/")) {
			int size = fields.containsKey("size") ? Integer.parseInt(fields.get("size")) : 1024;
			byte[] data = new byte[size];
			for (int i = 0; i < size; i++) {
				data[i] = (byte) i;
			}
			exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, size);
			exchange.getResponseBody().write(data);
		} else {
			answer(exchange, 404, "text/plain", "not found");
		}
	}

	private Map<String, String> decodeWsinfo(String wsinfo) throws UnsupportedEncodingException {
		if (wsinfo == null) {
			return new LinkedHashMap<String, String>();
		}
		return parse(AdCommandRouter.getInstance().decryptParam(wsinfo));
	}

	private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return fields;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int count;
		while ((count = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, count);
		}
		return buffer.toByteArray();
	}
}
