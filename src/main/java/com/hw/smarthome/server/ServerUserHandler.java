/*
 * Keeps the current app user's profile in memory and in a private SharedPreferences file, filling
 * it from server replies to profile fetch and edit requests. handle parses the reply, stores the
 * user, then broadcasts the outcome from a finally block. getAppUserPO reads from storage only
 * when memory is empty, and removeUserInfo clears both copies. Callers share one instance bound to
 * the application context.
 */
package com.hw.smarthome.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.hw.smarthome.po.AppUserPO;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;

/**
 * 解析服务器返回的JSON字符串,处理用户信息(WG_1_6_1_1 获取、WG_1_6_5_1 修改)
 */
public class ServerUserHandler {

	private static final String SAVE_FILE_NAME = "ServerUserHandler";
	private static final String USER_KEY = "USER_KEY";
	private static ServerUserHandler instance = null;
	private Context mContext;
	private AppUserPO appUserPO = null;

	/**
	 * Rebuilding for a different application context drops the in-memory user; the stored copy is
	 * reloaded on the next getAppUserPO.
	 */
	public static ServerUserHandler getInstance(Context context) {
		// 保存应用Context,不持有界面
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new ServerUserHandler(context.getApplicationContext());
		}
		return instance;
	}

	private ServerUserHandler(Context context) {
		mContext = context;
	}

	/**
	 * @param request 修改时发送的用户信息,服务器未返回用户信息时以它为准
	 */
	public void handle(String json, String intentName, int type, AppUserPO request) {
		boolean isSuccess = SmartHomeJsonUtil.isSuccess(json);
		String msg = SmartHomeJsonUtil.getMessage(mContext, json);
		try {
			if (isSuccess) {
				AppUserPO userPO = SmartHomeJsonUtil.loginReg(json);
				// When the reply carries no user, the request's own values are saved, so a
				// successful edit still updates the local copy. If both are null, storage is left
				// unchanged.
				saveAppUserPO(userPO != null ? userPO : request);
			}
		} catch (Exception e) {
			Ln.e(e, getClass().getSimpleName() + "解析Json异常:" + json);
		} finally {
			// Runs in finally, so the UI is answered even when parsing throws; isSuccess and msg
			// were computed before the try.
			SmartHomeService.send2Activity(mContext, intentName, type, isSuccess, msg);
		}
	}

	public void saveAppUserPO(AppUserPO userPO) {
		if (userPO == null) {
			return;
		}
		appUserPO = userPO;
		try {
			// Memory was set first, so a failed write still leaves the new user visible until the
			// process ends. commit writes synchronously.
			SharedPreferences.Editor editor = mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(USER_KEY, PreferenceUtil.obj2String(userPO));
			editor.commit();
		} catch (Exception e) {
			Ln.e(e, "存储用户信息异常");
		}
	}

	/**
	 * 当前用户信息,未登录时为null
	 */
	public AppUserPO getAppUserPO() {
		// On a memory miss this falls back to storage. A string that fails to deserialize is
		// logged and null is returned, and the next call tries again.
		if (appUserPO == null) {
			String saveStr = mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).getString(USER_KEY, "");
			if (!"".equals(saveStr)) {
				try {
					appUserPO = (AppUserPO) PreferenceUtil.string2Object(saveStr);
				} catch (Exception e) {
					Ln.e(e, "读取用户信息异常");
				}
			}
		}
		return appUserPO;
	}

	public void removeUserInfo() {
		appUserPO = null;
		mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit().remove(USER_KEY).commit();
	}
}
