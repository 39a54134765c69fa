// Stand-in for the Baidu push SDK PushManager: records that push was started and with which key; no push service.
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager {

	private static boolean sStarted;
	private static int sLoginType;
	private static String sApiKey;

	private PushManager() {
	}

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		sStarted = true;
		sLoginType = loginType;
		sApiKey = apiKey;
	}

	public static synchronized boolean isPushEnabled(Context context) {
		return sStarted;
	}

	/** The API key of the last startWork, or null before one. */
	public static synchronized String getApiKey() {
		return sApiKey;
	}

	/** The login type of the last startWork. */
	public static synchronized int getLoginType() {
		return sLoginType;
	}
}
