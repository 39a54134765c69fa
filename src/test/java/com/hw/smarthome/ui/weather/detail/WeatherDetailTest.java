/*
 * Runs the real app through AppHost under Robolectric in the Chinese locale, opens a city's
 * weather detail page from a card on the weather manager fragment, and checks what it shows
 * against ServerWeatherHandler, ServerForcastHandler and the static InitHistoryWeatherDatas.
 * openDetail launches the app on its first call in a test and reuses it on later calls, and
 * tearDown shuts it down after each test. History data arrives from a thread pool, so waitFor and
 * openDetail alternate real sleeps with settling and advancing the main looper clock until the
 * expected state appears.
 */
package com.hw.smarthome.ui.weather.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.hw.smarthome.R;
import com.hw.smarthome.cam.CamActivity;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.po.CityWeatherForcastDetailPo;
import com.hw.smarthome.server.deal.ServerForcastHandler;
import com.hw.smarthome.server.deal.ServerWeatherHandler;
import com.hw.smarthome.ui.weather.WeatherMgrFragment;
import com.hw.smarthome.ui.weather.detail.initdata.InitHistoryWeatherDatas;
import com.hw.smarthome.ui.weather.detail.widget.WaveLoadingView;
import com.hw.util.PreferenceUtil;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.frame.weather.po.WeatherPo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A city's weather detail page, its history and info popups and its share menu, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherDetailTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null until the first openDetail of a test; JUnit makes a new instance for each test, so
	 * every test launches its own app.
	 */
	private AppHost host;

	@After
	public void tearDown() {
		// Runs after each test, so the next test starts with a new launch instead of this test's
		// app.
		AppHost.shutdown();
	}

	private <T extends Fragment> T fragment(Class<T> type) {
		// Finds the fragment of that type in the host activity's support fragment manager; the
		// assert turns a missing page into a failure that names the type.
		T f = com.hw.smarthome.ui.weather.WeatherTest.find(((FragmentActivity) host.getActivity()).getSupportFragmentManager(), type);
		assertNotNull(type.getSimpleName() + " shown", f);
		return f;
	}

	/** Runs the app until the condition holds (the history requests run on a thread pool). */
	private void waitFor(BooleanSupplier condition) {
		// At most 100 rounds of a 50 ms sleep plus a settle, about 5 s of sleeping, before it
		// gives up without failing; the caller's later assertions then report a condition that
		// never held.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			AppHost.sleep(50);
			host.settle(1000);
		}
	}

	/** Launches with the cities saved and opens the detail of the card at the slot. */
	private View openDetail(int cardOverlay, final String city, String... cities) {
		// The cities are saved before launch so the manager shows their cards; on later calls in
		// the same test the running app is reused and the cities argument is ignored.
		if (host == null) {
			for (String saved : cities) {
				PreferenceUtil.addCity(app, saved);
			}
			host = new AppHost();
			host.launch();
			host.settle(5000);
			// Advancing the main looper clock by 500 ms runs posts delayed that long, and the
			// second settle handles whatever they start.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			host.settle(5000);
		}
		// cardOverlay is the view id of the card to click, for example R.id.weatherFl1iv for the
		// first slot.
		fragment(WeatherMgrFragment.class).getView().findViewById(cardOverlay).performClick();
		host.settle(5000);
		// the history is asked for at once and looked at again every 5 s until it is the city's
		for (int i = 0; i < 5 && !city.equals(InitHistoryWeatherDatas.currentCityName); i++) {
			waitFor(new BooleanSupplier() {
				@Override
				public boolean getAsBoolean() {
					return city.equals(InitHistoryWeatherDatas.currentCityName);
				}
			});
			// Moving the clock on by 5 s lets the next periodic history check fire while the
			// result still belongs to another city; five rounds bound the retries.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			host.settle(5000);
		}
		return fragment(WeatherDetailFragment.class).getView();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheGaugeThePollutantRowsAndTheForecast() {
		// Beijing and Shanghai are both saved, and the first card's detail must be Beijing's.
		View page = openDetail(R.id.weatherFl1iv, "北京", "北京", "上海");
		WeatherPo po = ServerWeatherHandler.getInstance(app).getWeatherPO("北京");
		// Media id 224 holds the AQI reading, which drives the gauge text, the wave colour and the
		// state name checked below.
		String aqi = po.getMedias().get(224);
		assertEquals("北京", text(page, R.id.titleTxt));
		WaveLoadingView gauge = (WaveLoadingView) page.findViewById(R.id.ui_weather_waveLoadingView);
		int color = SensorStateUtils.getSensorStateColor(app, 224, SensorStateUtils.getState(224, aqi));
		// centerTitle and waveColor are private to WaveLoadingView, so they are read by
		// reflection.
		assertEquals(aqi, ReflectionHelpers.getField(gauge, "centerTitle"));
		assertEquals(color, (int) ReflectionHelpers.<Integer>getField(gauge, "waveColor"));
		assertEquals(SensorStateUtils.getSensorStateName(app, 224, SensorStateUtils.getState(224, aqi)),
				text(page, R.id.ui_city_weather_aqi__state_tv));
		// Media 201 is shown with a "C" suffix and media 202 with "%".
		assertEquals(po.getMedias().get(201) + "C", text(page, R.id.tempStateTv));
		assertEquals(po.getMedias().get(202) + "%", text(page, R.id.humidityStateTv));

		// seven pollutant rows with the city's history
		ListView rows = (ListView) page.findViewById(R.id.aqiHistoryLv);
		assertEquals(7, rows.getAdapter().getCount());
		assertEquals("北京", InitHistoryWeatherDatas.currentCityName);
		assertEquals(7, InitHistoryWeatherDatas.weatherHistory.size());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals(aqi, text(first, R.id.aqiItemValueTv));
		// The first row's bar chart holds 48 points of history.
		assertEquals(48, ((BarChart) first.findViewById(R.id.aqiItemChart)).getData().getDataSetByIndex(0).getEntryCount());

		// five days of forecast: today's entry is "0001"
		List<CityWeatherForcastDetailPo> days = ServerForcastHandler.getInstance(app).getForcastViewPo("北京").getForcast();
		int[] dirs = {R.id.forecastWindDirection1Tv, R.id.forecastWindDirection2Tv, R.id.forecastWindDirection3Tv,
				R.id.forecastWindDirection4Tv, R.id.forecastWindDirection5Tv};
		int[] icons = {R.id.weather1Img, R.id.weather2Img, R.id.weather3Img, R.id.weather4Img, R.id.weather5Img};
		for (int i = 0; i < 5; i++) {
			// Forecast list index 1 is today's "0001" entry, so column i shows list entry i + 1.
			assertEquals(days.get(i + 1).getDay().getFengxiang(), text(page, dirs[i]));
			assertNotNull(((ImageView) page.findViewById(icons[i])).getDrawable());
		}
		LineData chart = ((LineChart) page.findViewById(R.id.tempHumHistoryChart)).getData();
		assertEquals(2, chart.getDataSetCount());
		// A high such as "高温 24℃" splits at the space to "24℃", loses the ℃ and parses to 24; day
		// five's high is point 4 of the second data set.
		float high = Float.parseFloat(days.get(5).getHigh().split(" ")[1].replace("℃", ""));
		assertEquals(high, chart.getDataSetByIndex(1).getEntryForIndex(4).getVal(), 0.001);

		// the next city's page asks for its own history
		page.findViewById(R.id.titleLeftImg).performClick();
		host.settle(5000);
		openDetail(R.id.weatherFl2iv, "上海");
		assertEquals("上海", InitHistoryWeatherDatas.currentCityName);
	}

	@Test
	public void pollutantRowOpensTheHistoryChartAndTheInfoPopup() {
		View page = openDetail(R.id.weatherFl1iv, "广州", "广州");
		ListView rows = (ListView) page.findViewById(R.id.aqiHistoryLv);
		// Position 1 is the second pollutant row, whose popup title names sensor 216.
		rows.performItemClick(null, 1, 1);
		host.settle(5000);
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		View history = pop.getContentView();
		assertTrue(text(history, R.id.aqiPopTitle).contains(SensorStateUtils.getSensorName(app, 216)));
		final BarChart chart = (BarChart) history.findViewById(R.id.historyChart);
		// The popup's chart is filled asynchronously, so the test waits for data before counting
		// its seven default points.
		waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return chart.getData() != null;
			}
		});
		assertEquals(7, chart.getData().getDataSetByIndex(0).getEntryCount());
		int[] tabs = {R.id.popTab24hTv, R.id.popTab48hTv, R.id.popTab30DTv};
		int[] counts = {24, 48, 30};
		// Each tab reloads the chart: 24h gives 24 points, 48h gives 48 and 30D gives 30.
		for (int i = 0; i < tabs.length; i++) {
			history.findViewById(tabs[i]).performClick();
			final int count = counts[i];
			waitFor(new BooleanSupplier() {
				@Override
				public boolean getAsBoolean() {
					return chart.getData().getDataSetByIndex(0).getEntryCount() == count;
				}
			});
			assertEquals(counts[i], chart.getData().getDataSetByIndex(0).getEntryCount());
		}

		// The info icon closes the history popup and opens the info popup, which becomes the
		// latest one.
		history.findViewById(R.id.historyPopInfoImg).performClick();
		host.settle(5000);
		assertTrue(!pop.isShowing());
		View info = shadowOf(app).getLatestPopupWindow().getContentView();
		assertTrue(text(info, R.id.standardTv).contains("PM2.5"));
		ListAdapter ranges = ((ListView) info.findViewById(R.id.popInfoAqiLv)).getAdapter();
		// Six AQI ranges, beginning with "0-35" and "35-75".
		assertEquals(6, ranges.getCount());
		View row0 = ranges.getView(0, null, null);
		assertEquals("0-35", text(row0, R.id.ui_wd_pop_rage_tv));
		// Only row 0 shows the table header.
		assertEquals(View.VISIBLE, row0.findViewById(R.id.tableTitleTr).getVisibility());
		// a recycled first row shows no header on another row
		View row1 = ranges.getView(1, row0, null);
		assertEquals("35-75", text(row1, R.id.ui_wd_pop_rage_tv));
		assertEquals(View.GONE, row1.findViewById(R.id.tableTitleTr).getVisibility());
		// each row's chip keeps its own colour
		View good = ranges.getView(0, null, null);
		View bad = ranges.getView(5, null, null);
		assertNotEquals(((GradientDrawable) good.findViewById(R.id.popStateTv).getBackground()).getColor(),
				((GradientDrawable) bad.findViewById(R.id.popStateTv).getBackground()).getColor());
	}

	@Test
	public void shareSendsAScreenshotAndPhotoShareOpensTheCamera() {
		View page = openDetail(R.id.weatherFl1iv, "成都", "成都");
		// The right title icon opens the share menu popup and shows the share2DLl layout.
		page.findViewById(R.id.titleRightIv).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.share2DLl).getVisibility());
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.share).performClick();
		// The screenshot share is posted, so 200 ms of main looper time runs it before the chooser
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream is a file path; a non-empty file shows the screenshot was written.
		File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shot.length() > 0);
		// Sharing hides share2DLl again.
		assertEquals(View.GONE, page.findViewById(R.id.share2DLl).getVisibility());

		page.findViewById(R.id.titleRightIv).performClick();
		// Photo share starts CamActivity with the city in WEATHER and a device id in DEVICEID.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.photoShare).performClick();
		Intent cam = shadowOf(app).getNextStartedActivity();
		assertEquals(CamActivity.class.getName(), cam.getComponent().getClassName());
		assertEquals("成都", cam.getStringExtra("WEATHER"));
		assertNotNull(cam.getStringExtra("DEVICEID"));
	}
}
