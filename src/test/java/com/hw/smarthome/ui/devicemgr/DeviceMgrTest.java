/*
 * Exercises "My devices" end to end through DevicePages. Each test logs in a fresh phone number
 * with bound devices, then checks one area: the card pager and list, opening a device's detail,
 * renaming and deleting from the swipe menu, a device with no readings yet, the headline-sensor
 * ranking, or the parsing of server replies. pages owns the test's AppHost, and tearDown's static
 * shutdown ends it.
 */
package com.hw.smarthome.ui.devicemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.server.deal.DealWithSolution;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.devicemgr.detail.item.DeviceDetailPagerFragment;
import com.hw.smarthome.ui.devicemgr.sensor.util.DeviceRegUtil;
import com.hw.smarthome.ui.devicemgr.util.HomeUtil;
import com.hw.smarthome.ui.devicemgr.util.RealTimeUtils;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceMgrTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own DevicePages and host.
	 */
	private final DevicePages pages = new DevicePages();

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/**
	 * Joins each entry as "id name", so a whole list compares as one string, such as "[50000107
	 * A1]".
	 */
	private static List<String> names(List<SensorDetail> list) {
		List<String> res = new ArrayList<String>();
		for (SensorDetail s : list) {
			res.add(s.getSensorId() + " " + s.getName());
		}
		return res;
	}

	@Test
	public void myDevicesShowCardsWithReadingsTheListAndTheCountInMore() {
		// Binds an A6 (prefix 76) and an A1 (prefix 50), then waits for My devices' first
		// refreshes.
		Activity a = pages.myDevices("13900000101", "76000101", "50000102");

		// a card per device: name with its online tag, the PM2.5 headline as the server sent it, three more sensors
		ViewPager pager = (ViewPager) pages.find(R.id.devicePager);
		assertEquals(2, pager.getAdapter().getCount());
		// The expected headline is read from the stored detail under its raw key, so the card must
		// show the server's value unformatted.
		String pm25 = HomeUtil.getSensorDetail(a, "76000101").getSensors().get("SensorNo_216_SensorData");
		List<String> cards = DevicePages.texts(pager);
		// Card texts are located relative to the id text. The name with its online tag sits two
		// before it, the "PM2.5" label two after, and its value three after.
		int card = cards.indexOf("76000101");
		assertEquals("A6[Online]", cards.get(card - 2));
		assertEquals("PM2.5", cards.get(card + 2));
		assertEquals(pm25, cards.get(card + 3));
		assertTrue(cards.contains("CO2"));
		// the list below, ordered by type group (A1 before A6)
		List<String> rows = DevicePages.texts(pages.deviceList());
		// The texts alternate between group header and device row, and the A1 group comes before
		// the A6.
		assertEquals("A1", rows.get(0));
		assertEquals("50000102 [Online]", rows.get(1));
		assertEquals("A6", rows.get(2));
		// solutions preloaded, count broadcast to More
		assertNotNull(DealWithSolution.getSolutionMap(a).get("1216").getMa005());
		// The More tab shows the bound count, 2, in front of its label.
		assertEquals("2" + a.getString(R.string.ui_func_onesmartdevice),
				((TextView) a.findViewById(R.id.onesmartdeviceIV)).getText().toString());
	}

	@Test
	public void aRowACardAndEnterDeviceOpenTheDetailOfThatDevice() {
		Activity a = pages.myDevices("13900000102", "76000103", "50000104");
		// Row 1 is the A6, because the A1 group is listed first; openRow pauses frames, so later
		// waits here use pump.
		pages.openRow(1);
		assertTrue(pages.screen() instanceof DeviceDetailPagerFragment);
		assertEquals("76000103", pages.screen().getArguments().getString("DEVICEID"));
		assertEquals("A6[Online]", pages.text(R.id.titleTxt));

		// Going back returns to the pager; pump is needed because frames are still paused.
		MainAcUtils.backFragment(((FragmentActivity) a).getSupportFragmentManager());
		pages.pump(500);
		ViewPager pager = (ViewPager) pages.find(R.id.devicePager);
		// Cards are searched by their id text and not taken by index, because the pager's children
		// need not follow adapter order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View card = pager.getChildAt(i);
			if ("50000104".equals(((TextView) card.findViewById(R.id.deviceIdTv)).getText().toString())) {
				card.findViewById(R.id.enterDevice).performClick();
			}
		}
		pages.pump(1000);
		assertEquals("50000104", pages.screen().getArguments().getString("DEVICEID"));
		assertEquals("A1[Online]", pages.text(R.id.titleTxt));

		// The third way in: enterDevice with the DevicePO held by the handler.
		MainAcUtils.enterDevice(((FragmentActivity) a).getSupportFragmentManager(),
				ServerDeviceHandler.getInstance(a).getDevicePO("76000103"));
		pages.pump(1000);
		assertEquals("76000103", pages.screen().getArguments().getString("DEVICEID"));
	}

	@Test
	public void renameFromTheSwipeMenuSendsTheNewNameAndShowsIt() {
		Activity a = pages.myDevices("13900000103", "76000105");
		// Row 0, button 1 is rename; the dialog comes prefilled with the current name, "A6".
		pages.swipeMenu(0, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.sweet_input_edit);
		assertEquals("A6", input.getText().toString());
		input.setText("Bedroom");
		dialog.findViewById(R.id.sweet_input_confirm).performClick();
		// Waits for the server's reply to the rename.
		pages.host.settle(5000);

		assertTrue(DevicePages.texts(DeviceMgrFragment.getInstance().getProgressHUD().getWindow().getDecorView())
				.contains(a.getString(R.string.sensor_change_sccuess)));
		assertEquals("Bedroom", DeviceRegUtil.getSensorEquip(a, "76000105").getName());
		assertEquals("Bedroom", DevicePages.texts(pages.deviceList()).get(0));
		// The list shows the new name at once, but the card only changes on its refresh loop, so
		// ten seconds pass first.
		pages.passSeconds(10);
		assertTrue(DevicePages.texts(pages.find(R.id.devicePager)).contains("Bedroom[Online]"));
	}

	@Test
	public void deleteAsksFirstThenReloadsTheListAndTheLastOneLeadsToAddDevice() {
		Activity a = pages.myDevices("13900000104", "76000106", "50000107");
		// Row 1 is the A6. The delete runs only after the warning's confirm button.
		pages.swipeMenu(1, 2);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		warning.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		pages.host.settle(5000);
		pages.passSeconds(1);

		assertTrue(DevicePages.texts(DeviceMgrFragment.getInstance().getProgressHUD().getWindow().getDecorView())
				.contains(a.getString(R.string.sensor_delete_sccuess)));
		// Only the A1 is left in the stored list.
		assertEquals(names(DeviceRegUtil.getDeviceRegList(a)).toString(), "[50000107 A1]");
		assertEquals(1, pages.deviceList().getAdapter().getCount());
		assertEquals("A1", DevicePages.texts(pages.deviceList()).get(0));

		// Deleting the last device sends the home tab back to index 0, the bind page.
		pages.swipeMenu(0, 2);
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		pages.host.settle(5000);
		assertTrue(DeviceRegUtil.getDeviceRegList(a).isEmpty());
		assertEquals(0, HomeFragment.currentIndex);
		assertEquals(a.getString(R.string.ui_home_bind_title),
				((TextView) HomeFragment.getInstance().getView().findViewById(R.id.titleTxt)).getText().toString());
	}

	@Test
	public void aBoundDeviceWhoseReadingsAreNotFetchedYetLeavesTheOtherCardsUpToDate() {
		pages.myDevices("13900000106", "76000109", "50000110");
		Bundle reg = new Bundle();
		reg.putString("sensorId", "76000111");
		// Registers 76000111 through a raw host request and not addDevice, so no readings are ever
		// fetched for it.
		pages.host.request("010102", 0, reg);
		// Deletes row 0, the A1. Afterwards only the A6 has a card: the deleted device's card is
		// gone and the unfetched one adds none.
		pages.swipeMenu(0, 2);
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		pages.host.settle(5000);

		ViewPager pager = (ViewPager) pages.find(R.id.devicePager);
		assertEquals(1, pager.getAdapter().getCount());
		assertFalse(DevicePages.texts(pager).contains("50000110"));
	}

	@Test
	public void theHeadlineSensorIsRankedPm25ThenCo2VocHchoTemperatureHumidityGas() {
		// Each put adds a key that outranks every key already present, so the result moves to the
		// newest key each time. 216, the PM2.5 key, wins last.
		Map<Integer, String> m = new HashMap<Integer, String>();
		m.put(4, "3");
		assertEquals(4, RealTimeUtils.rankMainSensor(m));
		m.put(1, "2");
		assertEquals(1, RealTimeUtils.rankMainSensor(m));
		m.put(202, "50");
		assertEquals(202, RealTimeUtils.rankMainSensor(m));
		m.put(201, "20");
		assertEquals(201, RealTimeUtils.rankMainSensor(m));
		m.put(23, "0.05");
		assertEquals(23, RealTimeUtils.rankMainSensor(m));
		m.put(217, "1");
		assertEquals(217, RealTimeUtils.rankMainSensor(m));
		m.put(48, "600");
		assertEquals(48, RealTimeUtils.rankMainSensor(m));
		m.put(216, "35");
		assertEquals(216, RealTimeUtils.rankMainSensor(m));
		// An empty map gives 255.
		assertEquals(255, RealTimeUtils.rankMainSensor(new HashMap<Integer, String>()));
	}

	@Test
	public void aReplySucceedsOnlyWithCountOneAndAnAuthFailureLogsOut() {
		Activity a = pages.myDevices("13900000105", "76000108");
		// Success needs count equal to 1: count 0 fails, and so does a null reply.
		assertTrue(SmartHomeJsonUtil.isSuccess("{\"message\":\"ok\",\"count\":1,\"dataObject\":null}"));
		assertFalse(SmartHomeJsonUtil.isSuccess("{\"message\":\"ok\",\"count\":0,\"dataObject\":null}"));
		assertFalse(SmartHomeJsonUtil.isSuccess(null));
		// Any other message comes back exactly as the server sent it.
		assertEquals("设备不存在", SmartHomeJsonUtil.getMessage(a, "{\"message\":\"设备不存在\",\"count\":0,\"dataObject\":null}"));

		// The message "5" is replaced by the auth hint, and the same call logs out, clearing the
		// device list and the stored sensor detail.
		assertEquals(a.getString(R.string.ui_binddevice_device_hint_auth),
				SmartHomeJsonUtil.getMessage(a, "{\"message\":\"5\",\"count\":0,\"dataObject\":null}"));
		assertFalse(SmartHomeService.isLogin(a));
		assertTrue(DeviceRegUtil.getDeviceRegList(a).isEmpty());
		assertNull(HomeUtil.getSensorDetail(a, "76000108"));
	}
}
