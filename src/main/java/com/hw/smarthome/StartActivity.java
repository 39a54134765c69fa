/*
 * A launcher step with no UI of its own. It starts SmartHomeService when the running-service list
 * lacks it, then opens UIActivity as a main intent and finishes itself, so pressing back on the
 * main screen does not return here.
 */
package com.hw.smarthome;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.UIActivity;

import java.util.List;

/**
 * 启动页：确保后台服务运行,然后进入主界面
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isServiceWorked(this)) {
			startService(new Intent(this, SmartHomeService.class));
		}
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.setClass(this, UIActivity.class);
		startActivity(main);
		finish();
	}

	/**
	 * SmartHomeService是否正在运行
	 */
	public static boolean isServiceWorked(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list, and services are matched by their fully
		// qualified class name.
		List<ActivityManager.RunningServiceInfo> runningService = manager.getRunningServices(Integer.MAX_VALUE);
		if (runningService != null) {
			for (ActivityManager.RunningServiceInfo info : runningService) {
				if (SmartHomeService.class.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}
}
