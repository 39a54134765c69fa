/*
 * Reads the SSID of the current Wi-Fi connection and strips the surrounding quotes. A missing
 * service, missing info or placeholder SSID becomes an empty string.
 */
package com.hw.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

	/**
	 * 当前连接的 Wi-Fi 的 SSID（去掉引号），未连接时为 ""。
	 */
	public static String getSSID(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return "";
		}
		WifiInfo info = wifi.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return "";
		}
		String ssid = info.getSSID();
		// The length check keeps a lone quote character from being cut with substring(1, 0), which
		// would throw.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		if ("<unknown ssid>".equals(ssid) || "0x".equals(ssid)) {
			return "";
		}
		return ssid;
	}
}
