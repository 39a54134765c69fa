/*
 * Launches the app so ServerWeatherHandler holds readings, then builds two WeatherPagerFragment
 * pages into a ViewPager on a separate FragmentActivity and compares each page's texts with the
 * handler's data. A listener added to the static WeatherPagerFragment.mListeners records delete
 * events. tearDown clears that list, because as a static field it would otherwise outlive the
 * test.
 */
package com.wg.frame.weather.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.server.deal.ServerWeatherHandler;
import com.liucanwen.citylist.AddCityMainActivity;
import com.wg.frame.R;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.frame.weather.adapter.WeatherFragmentAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The frame's city weather pages, opened for two cities the way MainFrameFragmentBase.initCitys does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherPagerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		AppHost.shutdown();
		WeatherPagerFragment.mListeners.clear();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void eachCityPageShowsItsWeatherAndPassesAddAndDelete() {
		// the app runs (its service answers the cross-check below); the pages get an activity of their own
		AppHost host = new AppHost();
		host.launch();
		host.settle(5000);
		final List<String> deleted = new ArrayList<String>();
		WeatherPagerFragment.mListeners.add(new WeatherPagerFragment.CityEventHandler() {
			@Override
			public void deleteCityComplite(String cityName) {
				deleted.add(cityName);
			}
		});
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setId(View.generateViewId());
		activity.setContentView(pager);
		String[] cities = {"北京", "上海"};
		List<WeatherPagerFragment> pages = new ArrayList<WeatherPagerFragment>();
		for (String city : cities) {
			WeatherPagerFragment page = WeatherPagerFragment.getInstance();
			// The city goes in both through setCityName and through the CITY_NAME argument.
			page.setCityName(city);
			Bundle args = new Bundle();
			args.putString("CITY_NAME", city);
			page.setArguments(args);
			pages.add(page);
		}
		WeatherFragmentAdapter adapter = new WeatherFragmentAdapter(activity.getSupportFragmentManager(), activity, pages);
		pager.setAdapter(adapter);
		// An offscreen limit of 3 keeps both pages created, so getView is non-null without paging
		// to the second one.
		pager.setOffscreenPageLimit(3);
		adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		host.settle(5000);

		for (int i = 0; i < cities.length; i++) {
			// the same city's reading as the app's service gets it from the server
			Bundle ask = new Bundle();
			ask.putString("CITY", cities[i]);
			host.request("bigscreen!getWeatherDetailInfo", 0, ask);
			String aqi = ServerWeatherHandler.getInstance(app).getWeatherPO(cities[i]).getMedias().get(224);
			View view = pages.get(i).getView();
			assertNotNull(cities[i] + " page", view);
			assertEquals(cities[i], text(view, R.id.cityNameTv));
			assertEquals(aqi, text(view, R.id.aqiValue));
			assertEquals(SensorStateUtils.getSensorStateName(app, 224, SensorStateUtils.getState(224, aqi)), text(view, R.id.aqiState));
			// The update line is the frame_main_down_updatetime label followed by the update time.
			assertEquals(app.getString(R.string.frame_main_down_updatetime)
					+ ServerWeatherHandler.getInstance(app).getWeatherPO(cities[i]).getUpdateTime(), text(view, R.id.cityUpdateTimeTv));
			// PM2.5, PM10, O3, CO, SO2 and NO2
			assertEquals(6, ((GridView) view.findViewById(R.id.sensorsGv)).getAdapter().getCount());
		}

		View second = pages.get(1).getView();
		second.findViewById(R.id.addCityLL).performClick();
		// Add starts AddCityMainActivity, which is read from the shadow application's queue of
		// started activities.
		assertEquals(AddCityMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		second.findViewById(R.id.deleteCityTv).performClick();
		// Deleting from the second page reaches the listener once, with that page's city.
		assertEquals(1, deleted.size());
		assertEquals("上海", deleted.get(0));
	}
}
