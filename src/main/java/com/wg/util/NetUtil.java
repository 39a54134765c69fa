/*
 * Appends user and session parameters to a URL.
 */
package com.wg.util;

/**
 * 网络工具，HTTP 和网络状态见 com.hw.util.NetUtil。
 */
public class NetUtil extends com.hw.util.NetUtil {

	/**
	 * 在地址后加上 USERID 和 SESSIONID 参数。
	 */
	public static String getUsrSesStr(String url, String userId, String sessionId) {
		StringBuilder sb = new StringBuilder(url);
		// Starts a query with '?' or extends an existing one with '&': "a/b" gives
		// "a/b?USERID=u&SESSIONID=s". Null ids become empty.
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		sb.append("USERID=").append(userId == null ? "" : userId);
		sb.append("&SESSIONID=").append(sessionId == null ? "" : sessionId);
		return sb.toString();
	}
}
