/*
 * Fills and uploads device and app records held in a D005PO. initCrashInfo stamps the phone model,
 * OS release, manufacturer and time, plus the package name and version when an application context
 * exists. ma008 and ma011 are left for the caller. sendCrash then posts each non-null field as a
 * form value from a new background thread, and only logs a failure.
 */
package com.hw.smarthome.crash.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hw.smarthome.crash.po.D005PO;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.util.DateUtils;
import com.hw.util.Ln;
import com.hw.util.NetUtil;
import com.hw.util.application.SHApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传异常及登录记录
 */
public class CrashUploadAction {

	/**
	 * 填写手机和应用信息及记录时间
	 */
	public static void initCrashInfo(D005PO po) {
		po.setMa002(Build.MODEL);
		po.setMa003(Build.VERSION.RELEASE);
		po.setMa004(Build.MANUFACTURER);
		po.setMa009(DateUtils.getCurrentDateTime());
		Context context = SHApplication.getContext();
		// Without a context the package fields stay unset instead of failing.
		if (context != null) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				po.setMa005(info.packageName);
				po.setMa006(info.versionName);
			} catch (Exception e) {
				Ln.e(e, "获取应用信息异常");
			}
		}
	}

	/**
	 * 在后台线程中把记录的各字段以表单提交到服务器
	 */
	public static void sendCrash(final D005PO po) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					// Gson leaves out null fields by default, so only fields that were set become
					// form parameters, keyed by field name, such as ma002.
					JsonObject fields = new Gson().toJsonTree(po).getAsJsonObject();
					for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
						params.put(field.getKey(), field.getValue().getAsString());
					}
					NetUtil.http_post(ServerConstant.CRASH_UPLOAD_URL, params, null);
				} catch (Exception e) {
					Ln.e(e, "上传记录异常");
				}
			}
		}, "SmartHome-crash").start();
	}
}
