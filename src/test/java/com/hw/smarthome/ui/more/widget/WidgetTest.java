/*
 * Checks the home-screen widget picker opened from the More tab under the China locale. The first
 * test binds a device on the server through direct requests, creates a widget through the widget
 * manager shadow showing the "none" text, opens the picker, picks the device and confirms, then
 * checks the saved preferences, the toast and the redrawn widget. The second test clears the
 * phone's device list and counts the device-list request broadcasts, expecting exactly one while
 * the page is open. openWidgetPage works on the activity already launched, so each test launches
 * and logs in first.
 */
package com.hw.smarthome.ui.more.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.devicemgr.sensor.util.DeviceRegUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WidgetTest {

	private final AppHost host = new AppHost();
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	private FragmentActivity openWidgetPage() {
		// The two taps run without a settle between them; the settle afterwards lets the widget
		// fragment open.
		FragmentActivity a = (FragmentActivity) host.getActivity();
		a.findViewById(R.id.homeMoreLv).performClick();
		a.findViewById(R.id.ui_more_widgetTr).performClick();
		host.settle(5000);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainFragment) instanceof WidgetFragment);
		return a;
	}

	/** The device-list requests (WG_1_2_2) the screens sent so far. */
	private int listRequests() {
		int n = 0;
		// Scans every broadcast recorded since start, so the count only grows and callers take a
		// difference.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			Bundle b = i.getBundleExtra("action");
			// Only broadcasts to UIActivity whose "action" bundle names WG_1_2_2 count; null
			// bundles are skipped.
			if (UIActivity.class.getName().equals(i.getAction()) && b != null && "WG_1_2_2".equals(b.getString("name"))) {
				n++;
			}
		}
		return n;
	}

	private static String shown(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void devicesFetchedForTheListArePickedForTheHomeScreenWidget() {
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn("13900001201", "123456");
		// bound on the server, not yet known on the phone
		Bundle reg = new Bundle();
		reg.putString("sensorId", "76001201");
		host.request("010102", 0, reg);
		Bundle wifi = new Bundle();
		wifi.putString("ssid", "home");
		wifi.putString("passwd", "12345678");
		host.request("010105", 0, wifi);
		// Lets the two requests finish in real time before the widget is created.
		AppHost.sleep(500);
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// createWidget inflates the provider layout for a new widget id; getViewFor returns its
		// current view.
		int widgetId = shadowOf(manager).createWidget(DeviceWidgetProvider.class, R.layout.ui_widget_provider);
		View widget = shadowOf(manager).getViewFor(widgetId);
		// No device has been chosen yet, so the widget shows the "none" text.
		assertEquals(app.getString(R.string.ui_widget_provider_none), shown(widget, R.id.widgetDeviceNameTv));

		FragmentActivity a = openWidgetPage();
		// Read after the page opens, since the page's fetch is what brings the device onto the
		// phone.
		SensorDetail device = DeviceRegUtil.getSensorEquip(app, "76001201");
		ListView list = a.findViewById(R.id.widgetLv);
		assertEquals(1, list.getAdapter().getCount());
		// populateItems lays out the rows so getChildAt(0) exists.
		shadowOf(list).populateItems();
		assertEquals(device.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.deviceName)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		host.settle(3000);
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		host.settle(2000);
		SharedPreferences prefs = app.getSharedPreferences("WIDGET_DEVICE", Context.MODE_PRIVATE);
		// The choice is kept under UID_NAME and DEVICE_NAME in the WIDGET_DEVICE preferences.
		assertEquals("76001201", prefs.getString("UID_NAME", ""));
		assertEquals(device.getName(), prefs.getString("DEVICE_NAME", ""));
		assertEquals(app.getString(R.string.home_widget_toast) + "[" + device.getName() + "]", ShadowToast.getTextOfLatestToast());
		// The view is fetched again because the widget update replaces it.
		widget = shadowOf(manager).getViewFor(widgetId);
		assertEquals(device.getName(), shown(widget, R.id.widgetDeviceNameTv));
		// The value must start with digits or a dot; the message shows the text actually drawn.
		assertTrue(shown(widget, R.id.widgetValueTv), shown(widget, R.id.widgetValueTv).matches("[0-9.]+.*"));

	}

	@Test
	public void withNoDevicesTheListIsAskedForOnce() {
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn("13900001203", "123456");
		// as in a new process: no device list known on the phone
		com.hw.smarthome.server.deal.DealWithSensor.clearDetailList(app);
		int before = listRequests();
		FragmentActivity a = openWidgetPage();
		// Five 500 ms settles give any repeated request time to appear; the count must still be 1.
		for (int i = 0; i < 5; i++) {
			host.settle(500);
		}
		assertEquals(1, listRequests() - before);
		assertEquals(0, ((ListView) a.findViewById(R.id.widgetLv)).getAdapter().getCount());
	}
}
