/*
 * Keeps the latest feedback-message list in memory only. handle parses a successful reply,
 * replaces the list when parsing yields one, then broadcasts the outcome from a finally block;
 * getS006POs returns that list. The singleton is bound to the application context and is
 * recreated, losing the list, if that context changes.
 */
package com.hw.smarthome.server.handler;

import android.content.Context;

import com.hw.smarthome.po.S006PO;
import com.hw.smarthome.server.base.ServerHandlerBase;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.util.Ln;

import java.util.List;

/**
 * 解析服务器返回的JSON字符串,处理意见反馈列表(s006!doListMessage)
 */
public class ServerFeedbackHandler extends ServerHandlerBase {

	private static ServerFeedbackHandler instance = null;
	private Context mContext;
	private List<S006PO> s006POs = null;

	public static ServerFeedbackHandler getInstance(Context context) {
		// 保存应用Context,不持有界面
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new ServerFeedbackHandler(context.getApplicationContext());
		}
		return instance;
	}

	private ServerFeedbackHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handle(String json, String intentName, int type) {
		boolean isSuccess = SmartHomeJsonUtil.isSuccess(json);
		String msg = SmartHomeJsonUtil.getMessage(mContext, json);
		try {
			if (isSuccess) {
				List<S006PO> list = SmartHomeJsonUtil.getS006POs(json);
				if (list != null) {
					// A null parse keeps the previous list, so callers may see an older list after
					// a failed reply.
					s006POs = list;
				}
			}
		} catch (Exception e) {
			Ln.e(e, getClass().getSimpleName() + "解析Json异常:" + json);
		} finally {
			SmartHomeService.send2Activity(mContext, intentName, type, isSuccess, msg);
		}
	}

	/**
	 * 最近一次获取的反馈列表,尚未获取时为null
	 */
	public List<S006PO> getS006POs() {
		return s006POs;
	}
}
