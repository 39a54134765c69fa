// Stand-in for the app's backend server and its devices: a small HTTP server on 127.0.0.1 that keeps its own state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend over HTTP. It routes on the last part of the path ("data!doViewDetail", "configWifi.json", ...),
 * so whatever host and prefix the app's URLs carry will do. Parameters come from a POST form body and the query
 * (UTF-8). Replies are compact JSON: {"message":..,"count":1,"dataObject":..}, count 1 meaning success.
 * Every answer is computed from the request and the state kept here: accounts, bound devices, feedback, crash records.
 */
public class StubServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Requests answered only for a known session (USERID, SESSIONID). */
	private static final List<String> ACCOUNT_ACTIONS = Arrays.asList("WG_1_6_1_1", "WG_1_6_5_1", "WG_1_6_5_2",
			"s006!doListMessage", "s006!doAddMessage", "010102", "010103", "WG_1_2_2", "01020201", "010104", "010107",
			"data!doViewDetail", "WG_1_3_15", "WG_1_4_11_6", "WG_1_4_20_2", "WG_1_4_20_3", "data!findDeviceHistory24HourArray",
			"data!findDeviceHistory366DayArray", "data!htmlHistoryFixedData", "data!findDeviceAlarm", "stubdevice!pair", "stubdevice!stop");

	private final HttpServer server;
	private final ExecutorService pool;
	final Accounts accounts = new Accounts();
	final Weather weather = new Weather();
	final Devices devices = new Devices(this);
	private final List<Map<String, String>> crashes = new ArrayList<Map<String, String>>();

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1 (port 0 = any free port). */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot listen on port " + port, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stub server on http://127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String type = "application/json;charset=UTF-8";
		byte[] body;
		int code = 200;
		try {
			String path = ex.getRequestURI().getPath();
			String action = path.substring(path.lastIndexOf('/') + 1);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
			Map<String, String> p = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
			Object out;
			synchronized (this) {
				out = route(action, base, p);
			}
			if (out == null) {
				code = 404;
				out = fail("未知请求: " + action);
			}
			if (out instanceof byte[]) {
				type = "image/png";
				body = (byte[]) out;
			} else {
				String s = (String) out;
				if (s.startsWith("<!DOCTYPE")) {
					type = "text/html;charset=UTF-8";
				} else if (s.startsWith("<")) {
					type = "text/xml;charset=UTF-8";
				}
				body = s.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			body = fail("服务器异常: " + e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** Answers one request: a String (JSON, XML or HTML), PNG bytes, or null when the action is unknown. */
	private Object route(String action, String base, Map<String, String> p) throws IOException {
		switch (action) {
			case "configWifi.json":
				JsonArray videos = new JsonArray();
				for (String type : new LinkedHashSet<String>(Devices.TYPES.values())) {
					JsonObject v = new JsonObject();
					v.addProperty("type", type);
					v.addProperty("url", base + "video/" + Devices.shortName(type) + ".html");
					videos.add(v);
				}
				return GSON.toJson(videos);
			case "version.json":
				JsonObject ver = new JsonObject();
				ver.addProperty("versionCode", Integer.getInteger("stubserver.versionCode", 1));
				ver.addProperty("versionName", System.getProperty("stubserver.versionName", "1.0"));
				ver.addProperty("url", base + "smarthome.apk");
				return GSON.toJson(ver);
			case "adv_device.xml":
			case "adv_weather.xml":
				String name = action.substring(4, action.length() - 4);
				return "<adv><image>" + base + name + ".png</image><shop>" + base + "shop.html</shop></adv>";
			case "shop.html":
			case "index.html":
			case "instructions.html":
				StringBuilder types = new StringBuilder("<ul>");
				for (String type : new LinkedHashSet<String>(Devices.TYPES.values())) {
					types.append("<li>").append(Devices.shortName(type)).append(":");
					for (int m : Devices.medias(type)) {
						types.append(' ').append(Devices.MEDIA.get(m).name);
					}
					types.append("</li>");
				}
				return page("instructions.html".equals(action) ? "设备使用说明" : "商城", types + "</ul>");
			case "problems.html":
				return page("常见问题", "<p>设备离线：请确认设备已通电，并在设置中重新配置Wi-Fi。</p><p>数据不更新：设备每分钟上报一次读数。</p>");
			case "history.html":
				return page("历史数据", "<img src=\"" + base + "history.png\" width=\"100%\">");
			case "crash!upload":
				Map<String, String> rec = new LinkedHashMap<String, String>(p);
				rec.put("receivedAt", fmt(now(), "yyyy-MM-dd HH:mm:ss"));
				crashes.add(rec);
				return ok("ok", null);
			case "crash!list":
				return GSON.toJson(crashes);
			case "WG_1_1_2":
				return accounts.login(p);
			case "WG_1_1_4_2":
				return accounts.register(p);
			case "WG_1_1_6":
				return accounts.forgot(p);
			case "bigscreen!getWeatherDetailInfo":
				return weather.detail(p.get("CITY"));
			case "bigscreen!getWeatherForcastDetailInfo":
				return weather.forecast(p.get("CITY"));
			case "bigscreen!getWeatherHistoryInfo":
				return weather.history(p.get("CITY"), p.get("TYPE"), p.get("HISTORYTYPE"));
			case "map!queryCityLocs":
				return weather.cityLocs(p, devices.cities());
			case "map!queryDeviceLocAqis":
				return devices.locAqis(p);
			case "s007!getAllSolution":
				return devices.solutions();
			case "WG_1_4_20_1":
				return devices.latestFirmware(p.get("DeviceType"), p.get("HardVer"));
			default:
				if (action.endsWith(".png")) {
					return png(action);
				}
		}
		if (!ACCOUNT_ACTIONS.contains(action)) {
			return null;
		}
		Accounts.User u = accounts.bySession(p.get("USERID"), p.get("SESSIONID"));
		if (u == null) {
			String refused = "未登录或登录已失效";
			return "data!htmlHistoryFixedData".equals(action) ? page(refused, "") : fail(refused);
		}
		String id = p.get("DEVICEID");
		switch (action) {
			case "WG_1_6_1_1":
				return accounts.info(u);
			case "WG_1_6_5_1":
				return accounts.change(u, p.get("APPUSERPO"));
			case "WG_1_6_5_2":
				return accounts.password(u, p.get("old"), p.get("newp"));
			case "s006!doListMessage":
				return accounts.feedbackList(u);
			case "s006!doAddMessage":
				return accounts.feedbackAdd(u, p.get("MSG"));
			case "010102":
				return devices.register(u, p.get("sensorId"));
			case "010103":
			case "WG_1_2_2":
			case "01020201":
				return devices.list(u);
			case "010104":
				return devices.delete(u, p.get("sensorId"));
			case "010107":
				return devices.rename(u, p.get("sensorId"), p.get("DRIVERNAME"));
			case "data!doViewDetail":
				return devices.detail(u, id);
			case "WG_1_3_15":
				return devices.setCity(u, id, json(p.get("CITYPO")).get("city"), null);
			case "WG_1_4_11_6":
				return devices.setCity(u, id, p.get("CITY"), p.get("ISAUTO"));
			case "WG_1_4_20_2":
				return devices.startUpdate(u, json(p.get("DEVICEPO")));
			case "WG_1_4_20_3":
				return devices.progress(u, id);
			case "data!findDeviceHistory24HourArray":
				return devices.history(u, id, p.get("TYPE"), false);
			case "data!findDeviceHistory366DayArray":
				return devices.history(u, id, p.get("TYPE"), true);
			case "data!htmlHistoryFixedData":
				return devices.historyPage(u, id, p.get("TYPE"));
			case "data!findDeviceAlarm":
				return devices.alarms(u, id);
			case "stubdevice!pair":
				return devices.pair(u, p.get("ssid"));
			case "stubdevice!stop":
				return devices.stopPairing(u);
			default:
				return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The envelope the app's parsers read; count sits between message and dataObject. */
	static String env(String message, int count, String dataJson) {
		return "{\"message\":" + GSON.toJson(message) + ",\"count\":" + count + ",\"dataObject\":" + dataJson + "}";
	}

	static String ok(String message, JsonElement data) {
		return env(message, 1, data == null ? "null" : GSON.toJson(data));
	}

	static String fail(String message) {
		return env(message, 0, "null");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	/** One clock for everything (Robolectric's clock when run inside the app's host). */
	static long now() {
		return System.currentTimeMillis();
	}

	static String fmt(long time, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()));
	}

	static String str(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	/** Reads a JSON object sent as a form value (AppUserPO, DevicePO, City) into a map of its plain members. */
	static Map<String, String> json(String text) {
		Map<String, String> m = new HashMap<String, String>();
		if (text == null || text.trim().isEmpty()) {
			return m;
		}
		JsonObject o = JsonParser.parseString(text).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			JsonElement v = e.getValue();
			m.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? null : v.toString());
		}
		return m;
	}

	private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** A small solid image; its colour follows its name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
