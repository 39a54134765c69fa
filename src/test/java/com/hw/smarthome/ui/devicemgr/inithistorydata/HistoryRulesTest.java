/*
 * Checks the history rules against fixed inputs in the zh-rCN locale. It covers four things:
 * parsing the server's history reply into values and dates, turning readings into stacked bars
 * with one slot per state, trimming a 30-day chart to its newest values, and the per-type store of
 * live chart points.
 */
package com.hw.smarthome.ui.devicemgr.inithistorydata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.ui.util.HistoryBarSetUtil;
import com.hw.smarthome.ui.util.HistoryUtil;
import com.hw.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The rules the history screens rest on: the history string, the bars by state, the live-history store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HistoryRulesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Wraps a data string as an accepted reply: the message is ok, count is 1, and dataObject
	 * holds a stamp, a semicolon, then the comma-separated values.
	 */
	private static String reply(String dataObject) {
		return "{\"message\":\"ok\",\"count\":1,\"dataObject\":\"" + dataObject + "\"}";
	}

	@Test
	public void historyStringGivesValuesAndDatesOldestFirst() {
		String hours = reply("201701010005;1,x,,3");
		// Values are split on commas and empty ones keep their place, so "1,x,,3" gives four items
		// with an empty third. The twelve-digit stamp 201701010005 dates the newest value 00:05,
		// and the three older ones step back through 00:00, 23:55 and 23:50.
		assertArrayEquals(new String[] { "1", "x", "", "3" }, InitHistoryDatas.tansStrArray(hours));
		// 24 hours: one value each 5 minutes back from the time of the newest
		assertArrayEquals(new String[] { "23:50", "23:55", "00:00", "00:05" }, InitHistoryDatas.getDates(hours));
		// An eight-digit stamp counts in days: 20170301 with three values gives 03-01, 02-28 and
		// 02-27, crossing the end of a non-leap February.
		assertArrayEquals(new String[] { "02-27", "02-28", "03-01" },
				InitHistoryDatas.getDates(reply("20170301;5,6,7")));
		// A refusal has no dataObject, so both parsers answer null rather than an empty array.
		String refused = "{\"message\":\"未登录\",\"count\":0}";
		assertNull(InitHistoryDatas.tansStrArray(refused));
		assertNull(InitHistoryDatas.getDates(refused));
		// A four-digit stamp is neither the minute form nor the day form, so no dates come back.
		assertNull(InitHistoryDatas.getDates(reply("2017;5,6")));
	}

	@Test
	public void eachReadingIsOneBarInTheSlotOfItsState() {
		String[] labels = { "a", "b", "c", "d", "e" };
		// humidity: up to 20, up to 44, above; gaps keep their place
		IBarDataSet hum = HistoryBarSetUtil.createBarData(ctx, "湿度", "CA", "%", new String[] { "20", "44", "x", "44.5", "" },
				labels).getDataSetByIndex(0);
		// The non-numbers "x" and "" make no bar, and each remaining bar has a colour of its own.
		assertEquals(3, hum.getEntryCount());
		assertEquals(3, hum.getColors().size());
		assertSlot(hum, 0, 0, 0, 20f);
		assertSlot(hum, 1, 1, 1, 44f);
		// 44.5 lands in the third slot but keeps x index 3, because the dropped "x" still holds
		// index 2.
		assertSlot(hum, 2, 3, 2, 44.5f);
		// methane: 7 normal, above it abnormal
		IBarDataSet ch4 = HistoryBarSetUtil.createBarData(ctx, "", "01", "", new String[] { "7", "7.5" }, labels).getDataSetByIndex(0);
		assertSlot(ch4, 0, 0, 0, 7f);
		assertSlot(ch4, 1, 1, 1, 7.5f);
		// CO2: a reading of 5000 takes the one before it (600 at the start)
		IBarDataSet co2 = HistoryBarSetUtil.createBarData(ctx, "", "30", "", new String[] { "5000", "700", "5000" }, labels)
				.getDataSetByIndex(0);
		// The first 5000 has no earlier reading, so it takes 600.
		assertEquals(600f, co2.getEntryForIndex(0).getVal(), 0f);
		assertEquals(700f, co2.getEntryForIndex(2).getVal(), 0f);
		// anion: one bar per reading
		IBarDataSet anion = HistoryBarSetUtil.createBarData(ctx, "", "DB", "", new String[] { "800", "x", "1200" }, labels)
				.getDataSetByIndex(0);
		assertEquals(2, anion.getEntryCount());
		assertEquals(2, anion.getEntryForIndex(1).getXIndex());
	}

	@Test
	public void thirtyDaysKeepTheNewestValuesUnderTheirDates() {
		DevicePO device = new DevicePO();
		device.setDeviceId("RULES30");
		String[] values = new String[31];
		String[] dates = new String[31];
		for (int i = 0; i < 31; i++) {
			values[i] = String.valueOf(10 + i);
			dates[i] = "d" + i;
		}
		// The date type is saved under the same id the device carries, which decides how many
		// values the chart keeps.
		PreferenceUtil.saveHisDateType(ctx, "RULES30", InitHistoryDatas.DAY_30);
		BarData month = HistoryBarSetUtil.createBarData(ctx, device, "", "D8", "", values, dates);
		// 31 values under DAY_30 lose the oldest one: labels d1 to d30 remain and the first bar is
		// values[1], which is 11.
		assertEquals(Arrays.asList(dates).subList(1, 31), month.getXVals());
		assertEquals(11f, month.getDataSetByIndex(0).getEntryForIndex(0).getVal(), 0f);
		PreferenceUtil.saveHisDateType(ctx, "RULES30", InitHistoryDatas.DAY_366);
		assertEquals(31, HistoryBarSetUtil.createBarData(ctx, device, "", "D8", "", values, dates).getXValCount());
	}

	@Test
	public void liveHistoryStoreKeepsPointsPerTypeUntilCleared() {
		HistoryUtil.Service.addArray(ctx, HistoryUtil.TYPE_MINUTE_CHART, "S1", "C9", "2017-01-01 10:00:00", "21.5");
		// An empty value is accepted and later reads back as "0".
		HistoryUtil.Service.addArray(ctx, HistoryUtil.TYPE_MINUTE_CHART, "S1", "C9", "2017-01-01 10:01:00", "");
		HistoryUtil.Service.addArray(ctx, HistoryUtil.TYPE_HOUR_CHART, "S1", "C9", "2017-01-01 11:00:00", "22");
		try {
			// A value that does not parse throws, and the dates read below show that no third
			// point was added.
			HistoryUtil.Service.addArray(ctx, HistoryUtil.TYPE_MINUTE_CHART, "S1", "C9", "2017-01-01 10:02:00", "--");
			fail("a value that is no number is refused");
		} catch (NumberFormatException expected) {
			// nothing stored
		}
		assertEquals(Arrays.asList("2017-01-01 10:00:00", "2017-01-01 10:01:00"),
				HistoryUtil.Storage.getHistoryDates(ctx, HistoryUtil.TYPE_MINUTE_CHART, "S1", "C9"));
		assertEquals(Arrays.asList("21.5", "0"), HistoryUtil.Storage.getHistoryValues(ctx, HistoryUtil.TYPE_MINUTE_CHART, "S1", "C9"));
		// Points are kept per chart type, so the hour list holds only its own point.
		assertEquals(Arrays.asList("22"), HistoryUtil.Storage.getHistoryValues(ctx, HistoryUtil.TYPE_HOUR_CHART, "S1", "C9"));
		assertNull(HistoryUtil.Storage.getHistoryValues(ctx, HistoryUtil.TYPE_MINUTE_CHART, "S1", "CA"));
		// Clearing by device and code removes every chart type at once, so the minute dates and
		// the hour values both read null afterwards.
		HistoryUtil.Storage.clearArray(ctx, "S1", "C9");
		assertNull(HistoryUtil.Storage.getHistoryDates(ctx, HistoryUtil.TYPE_MINUTE_CHART, "S1", "C9"));
		assertNull(HistoryUtil.Storage.getHistoryValues(ctx, HistoryUtil.TYPE_HOUR_CHART, "S1", "C9"));
	}

	/**
	 * Checks one bar: its place among the entries, its x index and the stacked slot holding the
	 * reading. Because getVal is the entry's total, matching it to that one slot means the other
	 * slots add to zero.
	 */
	private static void assertSlot(IBarDataSet set, int entry, int x, int slot, float value) {
		BarEntry e = (BarEntry) set.getEntryForIndex(entry);
		assertEquals(x, e.getXIndex());
		assertEquals(value, e.getVals()[slot], 0f);
		assertEquals(value, e.getVal(), 0f);
	}
}
