/*
 * Handles the login reply. On success it stores the returned account record in its own preferences
 * file, copies the record's user and session IDs into the service's login state, and hands the
 * profile to ServerUserHandler; the result is then broadcast from a finally block. getUser
 * deserializes the stored record on every call, with no memory copy, and clearAccount removes it.
 */
package com.hw.smarthome.server.deal;

import android.content.Context;
import android.content.SharedPreferences;

import com.hw.smarthome.po.UserPO;
import com.hw.smarthome.server.ServerUserHandler;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;

/**
 * 处理登录返回：保存账号(用户ID、会话ID)和用户信息
 */
public class DealWithAccount {

	private static final String SAVE_FILE_NAME = "DealWithAccount";
	private static final String USER_KEY = "USER_KEY";

	public static void handle(Context context, String json, String name, int type) {
		boolean isSuccess = SmartHomeJsonUtil.isSuccess(json);
		String msg = SmartHomeJsonUtil.getMessage(context, json);
		try {
			if (isSuccess) {
				UserPO user = SmartHomeJsonUtil.getUserPO(json);
				if (user != null) {
					saveUser(context, user);
					// isLogin checks these two values and getParams appends them to every later
					// request. They are set before the finally block broadcasts, so the UI is
					// logged in by the time it hears back.
					SmartHomeService.setUserId(user.getMa001());
					SmartHomeService.setSessionId(user.getMa010());
				}
				// Runs even when no account record was parsed; saveAppUserPO ignores a null
				// profile.
				ServerUserHandler.getInstance(context).saveAppUserPO(SmartHomeJsonUtil.loginReg(json));
			}
		} catch (Exception e) {
			Ln.e(e, "解析登录信息异常:" + json);
		} finally {
			SmartHomeService.send2Activity(context, name, type, isSuccess, msg);
		}
	}

	private static void saveUser(Context context, UserPO user) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(USER_KEY, PreferenceUtil.obj2String(user));
			editor.commit();
		} catch (Exception e) {
			Ln.e(e, "存储账号异常");
		}
	}

	/**
	 * 当前登录的账号,未登录时为null
	 */
	public static UserPO getUser(Context context) {
		String saveStr = context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).getString(USER_KEY, "");
		if (!"".equals(saveStr)) {
			try {
				return (UserPO) PreferenceUtil.string2Object(saveStr);
			} catch (Exception e) {
				Ln.e(e, "读取账号异常");
			}
		}
		return null;
	}

	public static void clearAccount(Context context) {
		context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit().remove(USER_KEY).commit();
	}
}
