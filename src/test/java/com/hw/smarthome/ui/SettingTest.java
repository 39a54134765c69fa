/*
 * Checks the device settings screen: each test gives DevicePages its own phone number and device
 * id, opens that device's settings from the first row of the list, then asserts what the screen
 * shows and where its rows lead. Rename and delete are checked on screen and in the stored device
 * list read through DeviceRegUtil. The zh-rCN qualifier applies the app's Chinese strings, and
 * AppHost.shutdown after each test destroys the activities and services the launch left alive, so
 * the app's singleton screens start fresh.
 */
package com.hw.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.ui.bindevice.aseries.BindAStep2Fragment;
import com.hw.smarthome.ui.devicemgr.DevicePages;
import com.hw.smarthome.ui.devicemgr.sensor.util.DeviceRegUtil;
import com.hw.smarthome.ui.func.shop.ShopFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = DevicePages.CityGeocoder.class)
public class SettingTest {

	/**
	 * One instance per test; openSettings and the tests read screens and views through it, and its
	 * host field is used to bind a second device.
	 */
	private final DevicePages pages = new DevicePages();

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/**
	 * DevicePages.locate runs before myDevices, then the first row is opened and its settings icon
	 * clicked; the assert stops the test early if SettingFragment is not in front after pumping.
	 */
	private Activity openSettings(String phone, String id) {
		DevicePages.locate();
		Activity a = pages.myDevices(phone, id);
		pages.openRow(0);
		pages.find(R.id.settingImg).performClick();
		pages.pump(1000);
		assertTrue(pages.screen() instanceof SettingFragment);
		return a;
	}

	@Test
	public void settingsShowTheDeviceItsVersionsNewFirmwareRegionAndHelpPages() {
		Activity a = openSettings("13900000301", "76000301");
		assertEquals("A6", pages.text(R.id.deviceNameTv));
		assertEquals("76000301", pages.text(R.id.deviceIdTv));
		assertEquals("陕西省西安市雁塔区", pages.text(R.id.deviceCityTv));
		assertEquals("1.0.0", pages.text(R.id.hardVerTv));
		assertEquals(View.VISIBLE, pages.find(R.id.ui_setting_SoftVer).getVisibility());
		// the server's firmware is newer than the device's
		assertEquals(View.VISIBLE, pages.find(R.id.softVerTv).getVisibility());
		assertEquals(View.VISIBLE, pages.find(R.id.ui_setting_cityName).getVisibility());
		// The expected city name is the CityName param the device handler holds for this id.
		assertEquals(ServerDeviceHandler.getInstance(a).getDevicePO("76000301").getParam().get("CityName"),
				pages.text(R.id.cityNameTv));

		pages.find(R.id.videoTr).performClick();
		AppHost.sleep(1000);
		// The video page starts as a separate activity; AppHost.sleep waits one second of real
		// time before the recorded start is read.
		Intent video = shadowOf(a.getApplication()).getNextStartedActivity();
		assertTrue(video.getDataString(), video.getDataString().endsWith("/video/A6.html"));

		pages.find(R.id.instructionsTr).performClick();
		pages.pump(500);
		assertTrue(pages.screen() instanceof ShopFragment);
		// Instructions and common questions both open ShopFragment, told apart only by the
		// TYPE_SMARTHOME argument.
		assertEquals(ServerConstant.DEVICE_INSTRUCTIONS, pages.screen().getArguments().getString("TYPE_SMARTHOME"));
		// titleLeftBtn returns to settings before the next row is clicked.
		pages.find(R.id.titleLeftBtn).performClick();
		pages.pump(500);
		pages.find(R.id.commonQuestionTr).performClick();
		pages.pump(500);
		assertEquals(ServerConstant.DEVICE_PROBLEMS, pages.screen().getArguments().getString("TYPE_SMARTHOME"));
		pages.find(R.id.titleLeftBtn).performClick();
		pages.pump(500);
		pages.find(R.id.ui_setting_changeWiFi).performClick();
		pages.pump(500);
		// Change Wi-Fi reuses the binding flow's step 2, passing this device's id as DEVICEID.
		assertTrue(pages.screen() instanceof BindAStep2Fragment);
		assertEquals("76000301", pages.screen().getArguments().getString("DEVICEID"));
	}

	@Test
	public void renameNeedsWifiThenShowsTheNewName() {
		Activity a = openSettings("13900000302", "76000302");
		pages.find(R.id.ui_setting_deviceName).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.sweet_input_edit);
		// The rename dialog starts with the current name.
		assertEquals("A6", input.getText().toString());
		input.setText("Kitchen");
		dialog.findViewById(R.id.sweet_input_confirm).performClick();
		// The first confirm comes before Wi-Fi is the active network, so the app shows a toast and
		// keeps the dialog open.
		assertEquals(a.getString(R.string.hint_net_open_network), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi becomes the active network, so the second confirm goes through.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		dialog.findViewById(R.id.sweet_input_confirm).performClick();
		pages.pump(500);
		// The new name is both stored with the device registration and shown.
		assertEquals("Kitchen", DeviceRegUtil.getSensorEquip(a, "76000302").getName());
		assertEquals("Kitchen", pages.text(R.id.deviceNameTv));
	}

	@Test
	public void deleteFromSettingsGoesBackToMyDevicesWithoutIt() {
		Activity a = openSettings("13900000303", "76000303");
		// A second device is bound so one remains after the delete.
		pages.host.addDevice("50000304");
		pages.find(R.id.delete).performClick();
		// The SweetAlert confirm button accepts the delete.
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		pages.pump(1000);
		// The front fragment's class name is the failure message.
		assertTrue(pages.screen().getClass().getName(), pages.screen() instanceof com.hw.smarthome.ui.home.HomeFragment);
		// Only the second device is left, in the on-screen list and in storage.
		assertEquals("A1", DevicePages.texts(pages.deviceList()).get(0));
		assertEquals(1, pages.deviceList().getAdapter().getCount());
		assertEquals(1, DeviceRegUtil.getDeviceRegList(a).size());
		assertEquals("50000304", DeviceRegUtil.getDeviceRegList(a).get(0).getSensorId());
	}
}
