/*
 * Home-screen widget showing one chosen device's name and its main reading. The device id and name
 * come from the WIDGET_DEVICE preferences, and the reading from device details cached by
 * ServerDeviceHandler. buildViews turns these into one RemoteViews, which onUpdate applies to
 * every widget instance. Broadcasting ACTION_UPDATE makes onReceive look up all instances and run
 * onUpdate again.
 */
package com.hw.smarthome.ui.more.widget;

import java.util.Map;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.ui.devicemgr.util.RealTimeUtils;
import com.wg.frame.sensor.SensorStateUtils;

/**
 * 桌面小部件：显示所选设备（WidgetFragment或详情页保存）的名称和主要读数，收到com.hw.visible.update时刷新
 * 
 */
public class DeviceWidgetProvider extends AppWidgetProvider {

	public static final String ACTION_UPDATE = "com.hw.visible.update";

	/** PreferenceUtil.saveDeviceUID保存所选设备的文件和键 */
	private static final String WIDGET_FILE = "WIDGET_DEVICE";
	private static final String UID_NAME = "UID_NAME";
	private static final String DEVICE_NAME = "DEVICE_NAME";

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// super runs first so the standard widget broadcasts still reach onUpdate; the custom
		// action then refreshes every instance of this provider.
		if (ACTION_UPDATE.equals(intent.getAction())) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			int[] ids = manager.getAppWidgetIds(new ComponentName(context, DeviceWidgetProvider.class));
			onUpdate(context, manager, ids);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = buildViews(context);
		// The same views go to every id, so all instances show the same device.
		for (int id : appWidgetIds) {
			appWidgetManager.updateAppWidget(id, views);
		}
	}

	/**
	 * 设备名称，主要介质的名称和数值（来自缓存的设备详情）
	 */
	static RemoteViews buildViews(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ui_widget_provider);
		String deviceId = context.getSharedPreferences(WIDGET_FILE, Context.MODE_PRIVATE).getString(UID_NAME, "");
		String deviceName = context.getSharedPreferences(WIDGET_FILE, Context.MODE_PRIVATE).getString(DEVICE_NAME, "");
		// With no saved device, the none text is shown and both reading fields are cleared.
		if ("".equals(deviceId)) {
			views.setTextViewText(R.id.widgetDeviceNameTv, context.getString(R.string.ui_widget_provider_none));
			views.setTextViewText(R.id.widgetMediaNameTv, "");
			views.setTextViewText(R.id.widgetValueTv, "");
			return views;
		}
		// An empty saved name falls back to the device id.
		views.setTextViewText(R.id.widgetDeviceNameTv, "".equals(deviceName) ? deviceId : deviceName);
		String mediaName = "";
		String value = "--";
		DevicePO device = ServerDeviceHandler.getInstance(context).getDevicePO(deviceId);
		// Without the device or any readings, the value stays "--" and the media name stays empty.
		if (device != null && device.getMediaValue() != null && device.getMediaValue().size() > 0) {
			Map<Integer, String> medias = device.getMediaValue();
			int media = RealTimeUtils.rankMainSensor(medias);
			// The media picked by rankMainSensor is shown only if the map actually has it.
			if (medias.containsKey(media)) {
				mediaName = SensorStateUtils.getSensorName(context, media);
				value = medias.get(media) + SensorStateUtils.getUnit(media);
			}
		}
		views.setTextViewText(R.id.widgetMediaNameTv, mediaName);
		views.setTextViewText(R.id.widgetValueTv, value);
		return views;
	}
}
