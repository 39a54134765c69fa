package com.hw.smarthome.ui.devicemgr.inithistorydata;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.NetUtil;

import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Opens a device's detail page as the device list does, and waits on it. The page slides a 90 s
 * animation every 15 s: frames run only when the test moves the clock (a paused Choreographer),
 * else idling never ends.
 */
public class DetailPage {

	/** Logs in, binds the device (online), fetches its detail and opens its detail page. */
	public static FragmentActivity open(AppHost host, String phone, String deviceId) {
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn(phone, "123456");
		host.addDevice(deviceId);
		host.request("01020201", 0, null);
		Bundle b = new Bundle();
		b.putString("DEVICEID", deviceId);
		host.request("data!doViewDetail", 0, b);
		FragmentActivity a = (FragmentActivity) host.getActivity();
		ShadowChoreographer.setPaused(true);
		MainAcUtils.enterDevice(a.getSupportFragmentManager(),
				ServerDeviceHandler.getInstance(a).getDevicePO(deviceId));
		step(host);
		return a;
	}

	/** Runs what is due, a frame, and the app's threads. */
	public static void step(AppHost host) {
		host.settle(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		host.settle(1000);
	}

	/** Steps until the condition holds (real time, at most 20 s); false if it never does. */
	public static boolean until(AppHost host, Callable<Boolean> condition) {
		for (int i = 0; i < 100; i++) {
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
			} catch (Exception e) {
				// not yet
			}
			AppHost.sleep(200);
			step(host);
		}
		return false;
	}

	/** Moves the app's clock on (its 10 s loops), a frame at a time. */
	public static void advance(AppHost host, int seconds) {
		for (int i = 0; i < seconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			host.settle(1000);
		}
	}

	/** The fragment in front. */
	public static Fragment front(FragmentActivity a) {
		List<Fragment> list = a.getSupportFragmentManager().getFragments();
		return list.get(list.size() - 1);
	}

	/** The server's history string, fetched as the app does (24 hours, or 366 days). */
	public static String history(String deviceId, String hexMedia, boolean days) throws Exception {
		return NetUtil.httpGet("http://server.example/smart/hwmobile/smart/data!findDeviceHistory"
				+ (days ? "366DayArray" : "24HourArray") + "?USERID=" + SmartHomeService.getLoginUser()[0]
				+ "&SESSIONID=" + SmartHomeService.getLoginUser()[1] + "&DEVICEID=" + deviceId + "&TYPE=" + hexMedia);
	}
}
