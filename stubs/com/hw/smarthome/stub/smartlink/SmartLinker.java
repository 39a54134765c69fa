// Stand-in for the Wi-Fi one-key pairing SDK (SmartLink): carries the Wi-Fi name and password to the stand-in device through the stand-in server.
package com.hw.smarthome.stub.smartlink;

import com.hw.util.Ln;
import com.hw.util.NetUtil;
import com.wg.frame.constant.FrameServerConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone side of pairing. A real SDK broadcasts ssid and password over Wi-Fi until the device
 * hears them; here they are posted to the stand-in server, whose device for the account joins a
 * short time later. Calls block, so callers run them off the main thread.
 */
public class SmartLinker {

	/** Starts pairing: hands ssid and password to the waiting device. */
	public boolean start(String ssid, String password, String userId, String sessionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ssid", ssid);
		params.put("passwd", password);
		params.put(FrameServerConstant.USERID, userId);
		params.put(FrameServerConstant.SESSIONID, sessionId);
		return post("stubdevice!pair", params);
	}

	/** Stops a pairing that has not joined yet. */
	public boolean stop(String userId, String sessionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(FrameServerConstant.USERID, userId);
		params.put(FrameServerConstant.SESSIONID, sessionId);
		return post("stubdevice!stop", params);
	}

	private boolean post(String action, Map<String, String> params) {
		try {
			String res = NetUtil.http_post(FrameServerConstant.BASE_URI + action, params, null);
			return res != null && res.contains(",\"count\":1,");
		} catch (Exception e) {
			Ln.e(e, "SmartLink " + action + " failed");
			return false;
		}
	}
}
