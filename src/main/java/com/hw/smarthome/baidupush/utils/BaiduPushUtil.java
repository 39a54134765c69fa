/*
 * Starts Baidu push with the api_key value read from the application's manifest meta-data, and
 * skips the call when push is already enabled. Failures are logged, not thrown.
 */
package com.hw.smarthome.baidupush.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.hw.util.Ln;

/**
 * 百度推送
 */
public class BaiduPushUtil {

	/**
	 * 推送未开启时,以清单中meta-data "api_key"的值开启推送
	 */
	public static void initWithApiKey(Context context) {
		try {
			if (!PushManager.isPushEnabled(context)) {
				PushManager.startWork(context, PushConstants.LOGIN_TYPE_API_KEY, getMetaValue(context, "api_key"));
			}
		} catch (Exception e) {
			Ln.e(e, "开启推送异常");
		}
	}

	private static String getMetaValue(Context context, String key) {
		try {
			// GET_META_DATA is needed, or metaData would not be filled. Returns null when there is
			// no meta-data or no such key.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Ln.e(e, "读取meta-data异常");
		}
		return null;
	}
}
