/*
 * Opens a device's detail page from the device list and checks what it shows and does. That covers
 * the state title, the main reading and its color, the sensor grid, the local weather, the timed
 * detail refresh, the gas panel and alarm history, the solution list, and the widget, shop, camera
 * and share buttons. Every test goes through openDevice, which locates the city, shows the device
 * list for one phone and device, and opens its first row. Later lookups go through the same
 * DevicePages. Expected values are read back from the app's own handlers or from the server rather
 * than fixed in advance.
 */
package com.hw.smarthome.ui.devicemgr.detail.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.hw.smarthome.R;
import com.hw.smarthome.cam.CamActivity;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.server.deal.ServerWeatherHandler;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.devicemgr.DevicePages;
import com.hw.smarthome.ui.devicemgr.detail.alarm.AlarmHistoryFragment;
import com.hw.smarthome.ui.devicemgr.solution.SolutionStepChkFragment;
import com.hw.util.NetUtil;
import com.hw.util.PreferenceUtil;
import com.hw.util.UIUtil;
import com.wg.frame.constant.FrameServerConstant;
import com.wg.sensor.SensorStateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = DevicePages.CityGeocoder.class)
public class DeviceDetailTest {

	/**
	 * One helper per test instance; its find, text, pump and screen calls act on the page that
	 * openDevice opened.
	 */
	private final DevicePages pages = new DevicePages();

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	private Activity openDevice(String phone, String id) {
		// Located before the list opens, so the detail page opens with a city already set.
		DevicePages.locate();
		Activity a = pages.myDevices(phone, id);
		pages.openRow(0);
		return a;
	}

	@Test
	public void theDetailShowsStateReadingsSensorGridAndLocalWeatherAndRefreshes() {
		Activity a = openDevice("13900000201", "76000201");
		DevicePO device = ServerDeviceHandler.getInstance(a).getDevicePO("76000201");
		String pm25 = device.getMediaValue().get(216);

		assertEquals("A6[Online]", pages.text(R.id.titleTxt));
		assertEquals(View.VISIBLE, pages.find(R.id.uiHomeAQILayout).getVisibility());
		assertEquals("PM2.5", pages.text(R.id.sensorTypeTv));
		assertEquals(pm25, pages.text(R.id.uiHomeAQI));
		// The score's color is the one SensorStateUtils gives for the state of this PM2.5 value.
		assertEquals(SensorStateUtils.getSensorStateColor(a, 216, SensorStateUtils.getState(216, pm25)),
				((TextView) pages.find(R.id.uiHomeScore)).getCurrentTextColor());
		// one cell per sensor; a sensor the device reports normal shows its solution text
		GridView grid = (GridView) pages.find(R.id.currentDataGridview);
		assertEquals(5, grid.getAdapter().getCount());
		// The grid's height is fixed at 300 dp, converted to pixels for this screen.
		assertEquals(UIUtil.dip2px(a, 300), grid.getLayoutParams().height);
		List<String> cells = DevicePages.texts(grid);
		// Cell 0 carries the PM2.5 reading, and cell 2 holds that sensor's solution text in its
		// zh-rCN form.
		assertEquals(pm25, cells.get(0));
		assertTrue(cells.get(2), cells.get(2).startsWith("PM2.5偏高时"));
		assertEquals(5, DevicePages.texts(pages.find(R.id.sensorTypesLv)).size());
		// the weather of the located city
		assertEquals("西安市", PreferenceUtil.getCityLoc(a).getCity());
		assertEquals("西安市", pages.text(R.id.uiHomePagerLocCity));
		assertEquals(ServerWeatherHandler.getInstance(a).getWeatherPO("西安市").getEnvironment().getAqi(),
				pages.text(R.id.uiHomePagerLocAqi));

		// data!doViewDetail asked again every 10 s while the page shows
		final int[] asked = new int[1];
		// Registered only after the page has opened, so only the requests sent during the pump
		// below are counted.
		a.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Requests travel as broadcasts to the UIActivity action, each carrying an action
				// bundle; only those named data!doViewDetail are counted.
				if ("data!doViewDetail".equals(intent.getBundleExtra("action").getString("name"))) {
					asked[0]++;
				}
			}
		}, new IntentFilter(UIActivity.class.getName()));
		pages.pump(20000);
		// 20 s at one request per 10 s gives exactly two.
		assertEquals(2, asked[0]);
	}

	@Test
	public void aGasDeviceShowsItsGasPanelAndItsAlarmHistory() throws Exception {
		Activity a = openDevice("13900000202", "10000202");
		DevicePO device = ServerDeviceHandler.getInstance(a).getDevicePO("10000202");
		assertEquals(View.VISIBLE, pages.find(R.id.uiHomeGasLayout).getVisibility());
		assertEquals(View.GONE, pages.find(R.id.uiHomeAQILayout).getVisibility());
		assertEquals(View.VISIBLE, pages.find(R.id.coLy).getVisibility());
		// Worked case: a media-1 reading of 6.5 shows the normal text, while 7 or more shows the
		// leak text.
		assertEquals(a.getString(Double.valueOf(device.getMediaValue().get(1)) < 7 ? R.string.ui_pager_gas_normal
				: R.string.ui_pager_gas_leak), pages.text(R.id.uiHomeCh4));

		pages.find(R.id.history_alarm).performClick();
		pages.pump(1000);
		assertTrue(pages.screen() instanceof AlarmHistoryFragment);
		Map<String, String> p = new HashMap<String, String>();
		p.put("DEVICEID", "10000202");
		p.put("USERID", SmartHomeService.getLoginUserId());
		p.put("SESSIONID", SmartHomeService.getSessionId());
		// Asks the server for the alarm list directly, with the logged-in user and session, to
		// learn how many rows to expect.
		String json = NetUtil.http_post(FrameServerConstant.SERVER_BASE_URI + "data!findDeviceAlarm", p, null);
		int alarms = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("dataObject").size();
		ListView list = (ListView) pages.find(R.id.alarmHistoryLv);
		assertEquals(alarms, list.getAdapter().getCount());
		// The empty-list text shows only when the server has no alarms.
		assertEquals(alarms == 0 ? View.VISIBLE : View.GONE, pages.find(R.id.alarmHistoryEmptyTv).getVisibility());
	}

	@Test
	public void theSolutionButtonListsTheSolutionsForTheReadings() {
		Activity a = openDevice("13900000203", "76000203");
		assertEquals(View.VISIBLE, pages.find(R.id.uiHomeSolution).getVisibility());
		pages.find(R.id.uiHomeSolution).performClick();
		pages.pump(1000);
		assertTrue(pages.screen() instanceof SolutionStepChkFragment);
		List<String> rows = DevicePages.texts(pages.find(R.id.solutionLv));
		// Ten rows for this device's readings; the first names PM2.5 and gives its current value
		// after two spaces.
		assertEquals(10, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("PM2.5  " + ServerDeviceHandler.getInstance(a).getDevicePO("76000203").getMediaValue().get(216)));
		assertTrue(rows.get(1), rows.get(1).startsWith("PM2.5偏高时"));
	}

	@Test
	public void theWidgetShopCameraAndShareButtons() {
		Activity a = openDevice("13900000204", "76000204");
		pages.find(R.id.widgetSpImg).performClick();
		// The widget button stores the device id as the widget's device and shows a toast with the
		// model in brackets.
		assertEquals("76000204", a.getSharedPreferences("WIDGET_DEVICE", 0).getString("UID_NAME", ""));
		assertEquals(a.getString(R.string.home_widget_toast) + "[A6]", ShadowToast.getTextOfLatestToast());
		boolean widgetTold = false;
		// Any broadcast with the widget's update action counts; |= keeps the flag true once one is
		// found.
		for (Intent i : shadowOf(a.getApplication()).getBroadcastIntents()) {
			widgetTold |= "com.hw.visible.update".equals(i.getAction());
		}
		assertTrue(widgetTold);

		pages.find(R.id.uiHomeShopping).performClick();
		// Robolectric hands back started activities in order and removes each one, so each click's
		// intent is read straight after that click.
		Intent shop = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals(ServerConstant.SHOP_URL, shop.getDataString());

		pages.find(R.id.uiHomeCam).performClick();
		Intent cam = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals(CamActivity.class.getName(), cam.getComponent().getClassName());
		assertEquals("76000204", cam.getStringExtra(CamActivity.KEY_SENSOR_ID));
		// The camera receives the located city's weather along with the sensor id.
		assertEquals("西安市", ((com.wg.frame.weather.po.WeatherPo) cam.getSerializableExtra(CamActivity.KEY_WEATHER)).getCity());

		pages.find(R.id.share_realtime_data).performClick();
		Intent share = shadowOf(a.getApplication()).getNextStartedActivity();
		// The started intent wraps the real send intent in EXTRA_INTENT.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream points to a file that has content.
		assertTrue(new java.io.File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}
}
