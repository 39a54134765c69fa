/*
 * Checks the two history views reached from a device's detail page. One is the stored history
 * list, with its per-sensor web page and its 24-hour CSV export. The other is the live history
 * page, which charts readings it polls itself. Most tests open the page with DetailPage.open and
 * drive it with step, until and advance, because the paused Choreographer runs frames only when
 * those helpers move the clock. The live tests also read HistoryUtil.Storage directly, to check
 * that the charts, the export file and the clear button all work on the same stored minute and
 * hour series.
 */
package com.hw.smarthome.ui.devicemgr.detail.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.ui.devicemgr.inithistorydata.DetailPage;
import com.hw.smarthome.ui.devicemgr.inithistorydata.InitHistoryDatas;
import com.hw.smarthome.ui.util.HistoryUtil;
import com.hw.smarthome.ui.util.MainAcUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The history list, one sensor's history and its export, live history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HistoryTest {

	/**
	 * The zh-rCN qualifier applies Chinese resources, so expected names are taken from resources
	 * rather than written out.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Set once, before any test in the class builds an AppHost.
	 */
	@BeforeClass
	public static void readOften() {
		// the stand-in devices read their sensors every 2 s instead of every minute
		System.setProperty("stubserver.readingMs", "2000");
	}

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	@Test
	public void historyListShowsTheSensorsAndASensorsPageExports24Hours() throws Exception {
		AppHost host = new AppHost();
		final FragmentActivity a = DetailPage.open(host, "13900000721", "50000721");
		a.findViewById(R.id.toolDetailHistory).performClick();
		DetailPage.step(host);
		assertTrue(DetailPage.front(a) instanceof HistoryDetailFragment);
		ListView list = (ListView) a.findViewById(R.id.sensorTypeLv);
		// Five rows, one for each sensor this device reports.
		assertEquals(5, list.getAdapter().getCount());
		int pm25 = -1;
		for (int i = 0; i < 5; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String name = ((TextView) row.findViewById(R.id.sensortypeNameText)).getText().toString();
			int media = Integer.parseInt(((TextView) row.findViewById(R.id.sensortypeText)).getText().toString());
			// Maps each row's media code to its expected name: 216 is PM2.5, 201 temperature, 202
			// humidity, 217 VOC, and any other code CO2.
			assertEquals(name, ctx.getString(media == 216 ? R.string.other_type_pm25 : media == 201 ? R.string.other_type_temperature
					: media == 202 ? R.string.other_type_humidity : media == 217 ? R.string.other_type_voc : R.string.gas_type_co2));
			// Remembers the PM2.5 row's index; it stays -1 if no row has media 216.
			pm25 = media == 216 ? i : pm25;
		}

		list.performItemClick(null, pm25, pm25);
		DetailPage.step(host);
		assertTrue(DetailPage.front(a) instanceof HistoryMediaItemFragment);
		String page = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(page, page.contains("data!htmlHistoryFixedData?USERID=U"));
		// D8 is 216 written in hex, which is the form the history addresses use for a media code.
		assertTrue(page, page.endsWith("&DEVICEID=50000721&TYPE=D8"));

		// The export's path joins the detail folder, the device id, the sensor's name, the 24-hour
		// export name and the shared file name.
		final File csv = new File(ServerConstant.HISTORY_DETAIL_LOC + "50000721_" + ctx.getString(R.string.other_type_pm25) + "_"
				+ ctx.getString(R.string.home_tools_export24hour_name) + "_" + ServerConstant.HISTORY_FILE_NAME);
		// Deleted first, so a non-empty file can only come from this export.
		csv.delete();
		a.findViewById(R.id.export24HourBtn).performClick();
		// Waits, within the helper's limit, for both the written file and a toast.
		assertTrue(DetailPage.until(host, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return csv.length() > 0 && ShadowToast.getTextOfLatestToast() != null;
			}
		}));
		// Fetches the same 24-hour D8 history the page shows, to derive the expected rows.
		String json = DetailPage.history("50000721", "D8", false);
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		// Exactly two lines: the dates, then the values, each comma separated in the order
		// InitHistoryDatas parses them.
		assertEquals(2, lines.size());
		assertEquals(Arrays.asList(InitHistoryDatas.getDates(json)), Arrays.asList(lines.get(0).split(",")));
		assertEquals(Arrays.asList(InitHistoryDatas.tansStrArray(json)), Arrays.asList(lines.get(1).split(",")));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(ctx.getString(R.string.home_tools_export24hour_hint) + csv.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeviceWithoutReadingsHasNoHistoryList() {
		AppHost host = new AppHost();
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn("13900000722", "123456");
		Bundle reg = new Bundle();
		reg.putString("sensorId", "50000722");
		// Registered through raw requests rather than addDevice, which leaves the device with no
		// readings for the history list.
		host.request("010102", 0, reg);
		host.request("01020201", 0, null);
		Bundle b = new Bundle();
		b.putString("DEVICEID", "50000722");
		host.request("data!doViewDetail", 0, b);
		FragmentActivity a = (FragmentActivity) host.getActivity();
		DevicePO device = ServerDeviceHandler.getInstance(a).getDevicePO("50000722");
		// Paused as DetailPage.open pauses it, so the detail page's animation frames run only when
		// the test steps the clock.
		ShadowChoreographer.setPaused(true);
		MainAcUtils.enterDevice(a.getSupportFragmentManager(), device);
		DetailPage.step(host);
		a.findViewById(R.id.toolDetailHistory).performClick();
		DetailPage.step(host);
		assertEquals(ctx.getString(R.string.ui_device_detail_no_data), ShadowToast.getTextOfLatestToast());
		// The no-data toast takes the place of navigation: the history list page is never pushed.
		assertTrue(!(DetailPage.front(a) instanceof HistoryDetailFragment));
	}

	@Test
	public void liveHistoryAddsNewReadingsAndExportsAndClearsThem() throws Exception {
		final AppHost host = new AppHost();
		final FragmentActivity a = DetailPage.open(host, "13900000723", "50000723");
		a.findViewById(R.id.toolCurrentHistory).performClick();
		DetailPage.step(host);
		assertTrue(DetailPage.front(a) instanceof HistoryCurrentFragment);
		// the A1's sensors: temperature, humidity, CO2, PM2.5, VOC
		for (int id : new int[] { R.id.tempLv, R.id.humLv, R.id.co2Lv, R.id.pm25Lv, R.id.vocLv }) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
		// Sensors this device lacks are hidden rather than shown empty.
		for (int id : new int[] { R.id.pm10Lv, R.id.hchoLv, R.id.lightLv, R.id.noiseLv, R.id.ch4Lv, R.id.coLv }) {
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
		}

		// every 10 s the page asks for the device; a newer reading becomes a point of the minute chart
		final LineChart minute = (LineChart) a.findViewById(R.id.tempCurMinContent);
		assertTrue(DetailPage.until(host, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each attempt waits 2.1 s of real time, just over the 2000 ms interval set in
				// readOften, so the device has a newer reading before the page's next 10 s
				// request.
				AppHost.sleep(2100);
				DetailPage.advance(host, 10);
				// Two points prove that a later reading was appended, not only that the first one
				// was drawn.
				return minute.getData().getEntryCount() >= 2;
			}
		}));
		DevicePO device = ServerDeviceHandler.getInstance(a).getDevicePO("50000723");
		// The current-value text is the same string the device record holds for media 201,
		// temperature.
		assertEquals(device.getMediaValue().get(201), ((TextView) a.findViewById(R.id.tempCur)).getText().toString());
		// C9 is 201 in hex, the key under which temperature is stored.
		List<String> values = HistoryUtil.Storage.getHistoryValues(ctx, HistoryUtil.TYPE_MINUTE_CHART, "50000723", "C9");
		List<String> dates = HistoryUtil.Storage.getHistoryDates(ctx, HistoryUtil.TYPE_MINUTE_CHART, "50000723", "C9");
		LineData line = minute.getData();
		// The chart holds one entry per stored value, and its last point is the newest stored
		// value.
		assertEquals(values.size(), line.getDataSetByIndex(0).getEntryCount());
		assertEquals(Float.valueOf(values.get(values.size() - 1)), line.getDataSetByIndex(0).getEntryForIndex(values.size() - 1).getVal(), 0f);
		assertEquals(dates.size(), values.size());
		// each minute the hour chart takes the highest reading kept
		DetailPage.advance(host, 60);
		assertTrue(((LineChart) a.findViewById(R.id.tempCurHourContent)).getData().getEntryCount() >= 1);
		assertNotNull(HistoryUtil.Storage.getHistoryValues(ctx, HistoryUtil.TYPE_HOUR_CHART, "50000723", "C9"));

		File csv = new File(ServerConstant.HISTORY_RECORD_LOC + "50000723_" + ServerConstant.HISTORY_FILE_NAME);
		csv.delete();
		// Read again just before the export, since the minute of advancing above may have stored
		// more points.
		values = HistoryUtil.Storage.getHistoryValues(ctx, HistoryUtil.TYPE_MINUTE_CHART, "50000723", "C9");
		dates = HistoryUtil.Storage.getHistoryDates(ctx, HistoryUtil.TYPE_MINUTE_CHART, "50000723", "C9");
		a.findViewById(R.id.exportBtn).performClick();
		// Read right after the click, so this export must have written the file before
		// performClick returned.
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		// The temperature row is its name followed by the stored values; row > 0 also guarantees
		// there is a line above it.
		int row = lines.indexOf(ctx.getString(R.string.other_type_temperature) + "," + join(values));
		assertTrue(lines.toString(), row > 0);
		// That line above is the header: an empty first cell, then the dates, so each value sits
		// under its date.
		assertEquals("," + join(dates), lines.get(row - 1));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(ctx.getString(R.string.home_tools_export_hint) + csv.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

		// Clear empties both chart types and more than one sensor: C9 for the minute chart and CA,
		// humidity's hex code, for the hour chart.
		a.findViewById(R.id.clearBtn).performClick();
		assertNull(HistoryUtil.Storage.getHistoryValues(ctx, HistoryUtil.TYPE_MINUTE_CHART, "50000723", "C9"));
		assertNull(HistoryUtil.Storage.getHistoryValues(ctx, HistoryUtil.TYPE_HOUR_CHART, "50000723", "CA"));
		assertEquals(ctx.getString(R.string.home_tools_clear_hint), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liveHistoryOpenedBeforeTheDeviceIsKnownChartsItsReadings() {
		final AppHost host = new AppHost();
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn("13900000724", "123456");
		host.addDevice("50000724");
		FragmentActivity a = (FragmentActivity) host.getActivity();
		// No detail has been fetched yet, so the handler has no record, and the live page has to
		// work without one.
		assertNull(ServerDeviceHandler.getInstance(a).getDevicePO("50000724"));
		// opened as the detail page's tool does, before the device's detail has come
		HistoryCurrentFragment live = HistoryCurrentFragment.getInstance();
		Bundle b = new Bundle();
		b.putString("DEVICEID", "50000724");
		live.setArguments(b);
		// Paused before the push, as in DetailPage.open, so frames run only when the test steps.
		ShadowChoreographer.setPaused(true);
		MainAcUtils.changeFragmentWithBack(a.getSupportFragmentManager(), live);
		DetailPage.step(host);
		final LineChart minute = (LineChart) a.findViewById(R.id.tempCurMinContent);
		// The chart has a data object even before any reading arrives, so the polling check below
		// can call getEntryCount from the start.
		assertNotNull(minute.getData());
		// Same polling as in the live test above, but one point is enough, since the page started
		// with none.
		assertTrue(DetailPage.until(host, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AppHost.sleep(2100);
				DetailPage.advance(host, 10);
				return minute.getData().getEntryCount() >= 1;
			}
		}));
		// The temperature row is visible once readings arrive, even though the page opened with no
		// device record.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tempLv).getVisibility());
	}

	/**
	 * Joins with commas and no comma at either end, for example a and b give a,b, which matches
	 * one row of the export file.
	 */
	private static String join(List<String> items) {
		StringBuilder sb = new StringBuilder();
		for (String s : items) {
			sb.append(sb.length() > 0 ? "," : "").append(s);
		}
		return sb.toString();
	}
}
