/*
 * Checks the history bar charts on a device's detail page against the server's own history. It
 * covers the default temperature chart over 24 hours, the switch to 30 days, and the switch to
 * another sensor with the range kept. It also checks that the chosen range, sensor and tab are
 * saved per device. A second test records every address that the app's HTTP requests pass to the
 * default CookieHandler. Both tests open the page with DetailPage.open and wait with
 * DetailPage.until, using loaded.
 */
package com.hw.smarthome.ui.devicemgr.inithistorydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.util.PreferenceUtil;
import com.wg.sensor.SensorStateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.CookieHandler;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The history bar chart on a device's detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HistoryChartTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	@Test
	public void detailPageDrawsTheChosenSensorsHistoryByStateAndKeepsTheChoice() throws Exception {
		AppHost host = new AppHost();
		final FragmentActivity a = DetailPage.open(host, "13900000711", "50000711");
		final BarChart temp = (BarChart) a.findViewById(R.id.temperatureHistoryChart);
		final BarChart pm25 = (BarChart) a.findViewById(R.id.pm25HistoryChart);

		// first visit: the default tab (temperature) is the charted sensor, 24 hours of 5-minute readings
		assertTrue(DetailPage.until(host, loaded(temp, null)));
		assertEquals(View.VISIBLE, temp.getVisibility());
		assertEquals(View.GONE, pm25.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.loadingLv).getVisibility());
		// C9 is 201, temperature, in hex; the expected values come from the same 24-hour history
		// the page fetched.
		String json = DetailPage.history("50000711", "C9", false);
		String[] values = InitHistoryDatas.tansStrArray(json);
		BarData day = (BarData) temp.getData();
		assertEquals(Arrays.asList(InitHistoryDatas.getDates(json)), day.getXVals());
		// 288 bars: 24 hours of 5-minute readings, 24 × 12.
		assertEquals(288, day.getXValCount());
		IBarDataSet set = day.getDataSetByIndex(0);
		assertEquals(288, set.getEntryCount());
		for (int i = 0; i < 288; i++) {
			BarEntry e = (BarEntry) set.getEntryForIndex(i);
			float v = Float.valueOf(values[i]);
			assertEquals(i, e.getXIndex());
			// Each bar is stacked by state: the reading sits in the slot whose index is its
			// temperature state, and the bar's total value also equals the reading.
			assertEquals(v, e.getVals()[SensorStateUtils.getState(201, values[i])], 0.001f);
			assertEquals(v, e.getVal(), 0.001f);
		}

		// 30 days: the newest 30 daily values under their own dates
		a.findViewById(R.id.last30days).performClick();
		// Passing the 24-hour data as the earlier value makes the wait end only when a different
		// data object appears.
		assertTrue(DetailPage.until(host, loaded(temp, day)));
		BarData month = (BarData) temp.getData();
		String[] dates = InitHistoryDatas.getDates(DetailPage.history("50000711", "C9", true));
		// The newest 30 of the 366-day history's dates become the labels, and the last label is
		// today's MM-dd.
		assertEquals(Arrays.asList(dates).subList(dates.length - 30, dates.length), month.getXVals());
		assertEquals(new SimpleDateFormat("MM-dd", Locale.US).format(new Date()), month.getXVals().get(29));
		assertEquals(29, month.getDataSetByIndex(0).getEntryForIndex(29).getXIndex());
		assertEquals(InitHistoryDatas.DAY_30, PreferenceUtil.getHisDateType(a, "50000711"));

		// another sensor's tab: its chart replaces the other, with the range kept
		AdapterView<?> tabs = (AdapterView<?>) a.findViewById(R.id.sensorTypesLv);
		int pos = -1;
		for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
			// Finds the tab whose item is media 216; pos stays -1 if there is none.
			if (Integer.valueOf(216).equals(tabs.getAdapter().getItem(i))) {
				pos = i;
			}
		}
		tabs.performItemClick(null, pos, pos);
		assertTrue(DetailPage.until(host, loaded(pm25, null)));
		assertEquals(View.GONE, temp.getVisibility());
		assertEquals(View.VISIBLE, pm25.getVisibility());
		// The PM2.5 chart keeps the 30-day range chosen on the temperature chart.
		assertEquals(30, ((BarData) pm25.getData()).getXValCount());
		// The saved media is lowercase hex: 216 is d8.
		assertEquals("d8", PreferenceUtil.getHisMedia(a, "50000711"));
		assertEquals(pos, PreferenceUtil.getPosition(a, "50000711"));
	}

	@Test
	public void historyQueryKeepsTheSessionOutOfTheAddress() throws Exception {
		// every address the app's HTTP asks for passes the default cookie handler
		final List<String> addresses = new CopyOnWriteArrayList<String>();
		// Every URI that the app's HTTP passes to the default cookie handler is recorded, and no
		// cookies are returned.
		CookieHandler.setDefault(new CookieHandler() {
			@Override
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				addresses.add(uri.toString());
				return Collections.emptyMap();
			}

			@Override
			public void put(URI uri, Map<String, List<String>> headers) {
			}
		});
		try {
			AppHost host = new AppHost();
			FragmentActivity a = DetailPage.open(host, "13900000712", "50000712");
			assertTrue(DetailPage.until(host, loaded((BarChart) a.findViewById(R.id.temperatureHistoryChart), null)));
			String history = null;
			for (String address : addresses) {
				// Keeps the last matching address, which is the one this page's history request
				// used.
				history = address.contains("data!findDeviceHistory24HourArray") ? address : history;
			}
			// The query starts with DEVICEID and then TYPE, with no USERID or SESSIONID ahead of
			// them as DetailPage.history sends.
			assertTrue(history, history.contains("data!findDeviceHistory24HourArray?DEVICEID=50000712&TYPE="));
		} finally {
			// Reset in finally so the recording handler does not outlive this test.
			CookieHandler.setDefault(null);
		}
	}

	private static Callable<Boolean> loaded(final BarChart chart, final BarData before) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A null earlier value accepts any data; otherwise the chart must hold a different
				// object from the earlier one.
				return chart.getData() != null && chart.getData() != before;
			}
		};
	}
}
