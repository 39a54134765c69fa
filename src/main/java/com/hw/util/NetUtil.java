/*
 * Wraps HttpURLConnection for GET and form POST, plus network and Wi-Fi status checks. Every
 * request goes through open, which applies the optional host override and timeouts. readBytes then
 * rejects non-2xx statuses before reading. Each connection is disconnected in a finally block.
 */
package com.hw.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络工具：HTTP 请求（HttpURLConnection）和网络状态。
 * 系统属性 smarthome.server（如 http://127.0.0.1:8765）设置时，请求地址的 scheme://host[:port] 换成它，路径和参数不变。
 */
public class NetUtil {

	private static final String SERVER_PROPERTY = "smarthome.server";

	/**
	 * In milliseconds: 10 s to connect, 20 s of read inactivity.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	private static final String CHARSET = "UTF-8";

	public static String httpGet(String url) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("GET");
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GET，返回原始字节（图片等）。
	 */
	public static byte[] httpGetBytes(String url) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("GET");
			return readBytes(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST 表单（application/x-www-form-urlencoded, UTF-8）。
	 *
	 * @param params  表单项，可为 null
	 * @param headers 附加的请求头，可为 null
	 */
	public static String http_post(String url, Map<String, String> params,
			Map<String, String> headers) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Pairs are joined in the map's iteration order, and a null value yields "key="
				// with nothing after it.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
				if (entry.getValue() != null) {
					body.append(URLEncoder.encode(entry.getValue(), CHARSET));
				}
			}
		}
		// The body is turned into bytes first because fixed-length mode needs the byte count,
		// which differs from the character count for non-ASCII text.
		byte[] data = body.toString().getBytes(CHARSET);
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					// Extra headers are set after Content-Type, so a caller's Content-Type
					// replaces the default.
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// Must precede getOutputStream; the request is then sent with a Content-Length rather
			// than chunked.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 是否有可用的网络连接。
	 */
	public static boolean chkNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A missing active network and one that exists but is not connected both count as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Wi-Fi 是否打开。
	 */
	public static boolean chkWifiState(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Reports whether Wi-Fi is switched on, not whether it is connected.
		return wifi != null && wifi.isWifiEnabled();
	}

	/**
	 * 当前连接的类型（ConnectivityManager.TYPE_WIFI、TYPE_MOBILE ...），没有连接时为 -1。
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// Caches are off, so every call reaches the server.
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * 按 smarthome.server 改写 http(s) 地址的 scheme://host[:port]；未设置时原样返回。
	 */
	private static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0 || url == null) {
			return url;
		}
		server = server.trim();
		// Trailing slashes are dropped so the path's own leading slash is not doubled.
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return url.replaceFirst("^(?i)https?://[^/?#]*", java.util.regex.Matcher.quoteReplacement(server));
	}

	private static String readResponse(HttpURLConnection conn) throws IOException {
		// The body is always decoded as UTF-8, whatever charset the server declares.
		return new String(readBytes(conn), CHARSET);
	}

	private static byte[] readBytes(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Any status outside 200–299 throws an IOException naming the code and URL, and the body
		// is not read.
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}
}
