/*
 * Drives the weather overview, the city manager and the city picker through the launched app under
 * the China locale. launchWith saves cities in preferences before launching, so the app starts
 * with them, and find walks the fragment tree for the resumed page of a given type. Card contents
 * are compared with what ServerWeatherHandler holds for each city, and refreshes are counted from
 * the recorded broadcasts that ask for weather details. Later steps change the saved city list
 * directly through PreferenceUtil and check how the pages react.
 */
package com.hw.smarthome.ui.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.server.deal.ServerWeatherHandler;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.util.PreferenceUtil;
import com.liucanwen.citylist.cache.CityCache;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.frame.weather.po.WeatherPo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The weather overview, the city manager and the city picker, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private AppHost host;

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/**
	 * Cities are saved before the host exists, so the overview is built from them; the looper idle
	 * between two settles runs work posted up to 500 ms ahead.
	 */
	private void launchWith(String... cities) {
		for (String city : cities) {
			PreferenceUtil.addCity(app, city);
		}
		host = new AppHost();
		host.launch();
		host.settle(5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		host.settle(5000);
	}

	/**
	 * Depth-first: a fragment is checked before its children, and the first resumed match wins;
	 * null when none is found.
	 */
	public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f) && f.isResumed()) {
				return type.cast(f);
			}
			// A fragment with no host is not descended into.
			T inner = f.getHost() == null ? null : find(f.getChildFragmentManager(), type);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	private View page(Class<? extends Fragment> type) {
		Fragment f = find(((FragmentActivity) host.getActivity()).getSupportFragmentManager(), type);
		// Fails with the page's class name when it is not on screen.
		assertNotNull(type.getSimpleName() + " shown", f);
		return f.getView();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void click(View v) {
		v.performClick();
		// Each click is followed by a settle so any navigation it starts completes.
		host.settle(5000);
	}

	private int weatherRequests() {
		int n = 0;
		// Counts over every recorded broadcast, so callers clear them before measuring.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			Bundle b = i.getBundleExtra("action");
			if ("com.hw.smarthome.ui.UIActivity".equals(i.getAction()) && b != null
					&& "bigscreen!getWeatherDetailInfo".equals(b.getString("name"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void overviewShowsACardPerSavedCityFromTheServer() {
		launchWith("北京", "上海");
		View page = page(WeatherMgrFragment.class);
		// With cities saved, the header row shows the manager label rather than the add label.
		assertEquals(app.getString(R.string.ui_weather_city_mgr_tv), text(page.findViewById(R.id.cityNameRl), R.id.devWeatherNameTv));
		// Cards fill the slots in the order the cities were saved.
		int[] slots = {R.id.weatherFl1, R.id.weatherFl2};
		for (int i = 0; i < 2; i++) {
			String city = i == 0 ? "北京" : "上海";
			WeatherPo po = ServerWeatherHandler.getInstance(app).getWeatherPO(city);
			assertNotNull("weather of " + city + " held", po);
			View card = page.findViewById(slots[i]);
			assertEquals(View.VISIBLE, card.getVisibility());
			assertEquals(city, text(card, R.id.devWeatherNameTv));
			String aqi = po.getMedias().get(224);
			assertEquals(aqi, text(card, R.id.majorValueTv));
			// The state name is derived from the same value the major value shows, so the two
			// cards stay consistent with the server's data.
			assertEquals(SensorStateUtils.getSensorStateName(app, 224, SensorStateUtils.getState(224, aqi)), text(card, R.id.majorNameTv));
			assertEquals(po.getMedias().get(216), text(card, R.id.secValueTv));
			assertEquals(po.getMedias().get(221), text(card, R.id.thirdValueTv));
			assertEquals(po.getUpdateTime(), text(card, R.id.updateTimeTv));
			// O3, SO2, NO2 and CO tiles
			assertEquals(4, ((GridView) card.findViewById(R.id.sensorsGv)).getAdapter().getCount());
		}
		// Only two cities are saved, so later slots stay hidden.
		assertEquals(View.GONE, page.findViewById(R.id.weatherFl3).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.weatherFl10).getVisibility());
	}

	@Test
	public void overviewRefreshesEveryMinuteWithOneLoopAfterNetworkChanges() {
		launchWith("广州", "深圳");
		shadowOf(app).clearBroadcastIntents();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// 61 s of looper time covers one refresh round, one request per city: two cities give 2.
		assertEquals(2, weatherRequests());
		// two network changes: each restarts the loop at once, and still only one loop goes on
		SmartHomeService.send2Activity(app, "NET_STATE_CHANGE", 0, true, "1");
		SmartHomeService.send2Activity(app, "NET_STATE_CHANGE", 0, true, "1");
		host.settle(2000);
		shadowOf(app).clearBroadcastIntents();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Still 2, so the restarted loops replaced the old one instead of adding to it.
		assertEquals(2, weatherRequests());
	}

	@Test
	public void advertsShowWhileNoDeviceIsBoundAndOpenTheirShop() {
		// No cities and no device, so the adverts are shown.
		launchWith();
		View page = page(WeatherMgrFragment.class);
		ImageView device = (ImageView) page.findViewById(R.id.advert_iv);
		ImageView weather = (ImageView) page.findViewById(R.id.advert_iv2);
		assertTrue(device.getDrawable() instanceof BitmapDrawable);
		assertTrue(weather.getDrawable() instanceof BitmapDrawable);
		// they take turns: the weather image after 13 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertEquals(View.VISIBLE, weather.getVisibility());
		assertEquals(View.GONE, device.getVisibility());
		weather.performClick();
		// The tap on the weather advert starts a view intent to the shop page.
		Intent shop = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertTrue(shop.getDataString(), shop.getDataString().endsWith("/smart/adv/shop.html"));

		// once a device is bound, the overview hides both when it comes back (here from the picker)
		host.signUpAndLogIn("13900090001", "123456");
		host.addDevice("76090001");
		// With no cities, the header row opens the picker; finishing it brings the overview back.
		click(page.findViewById(R.id.cityNameRl));
		host.getActivity().finish();
		host.returnFromFinished();
		// Looked up again since the overview's view may have been rebuilt on return.
		page = page(WeatherMgrFragment.class);
		assertEquals(View.GONE, page.findViewById(R.id.advert_iv).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.advert_iv2).getVisibility());
	}

	@Test
	public void cityManagerListsDeletesAndLimitsCities() {
		launchWith("天津", "重庆");
		click(page(WeatherMgrFragment.class).findViewById(R.id.cityNameRl));
		View mgr = page(CityNamesMgrFragment.class);
		ListView list = (ListView) mgr.findViewById(R.id.cityLv);
		// Idling lets the list lay out its rows before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		assertEquals("天津", text(list.getChildAt(0), R.id.cityTv));

		// the swipe menu's delete on the first row, then the warning dialog's confirm
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		click(menu.getChildAt(0));
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.ui_weather_delete_city_hint),
				((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
		click(dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("重庆"), PreferenceUtil.getCityNames(app));
		assertEquals(1, list.getChildCount());
		assertEquals("重庆", text(list.getChildAt(0), R.id.cityTv));

		// add: the picker opens below 10 cities; at 10 a message and no picker
		mgr.findViewById(R.id.cityNameRl).performClick();
		// With one city the picker opens; adding nine more brings the list to ten.
		assertEquals(CityNameSelectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		for (int i = 0; i < 9; i++) {
			PreferenceUtil.addCity(app, "城市" + i);
		}
		mgr.findViewById(R.id.cityNameRl).performClick();
		assertEquals("最多设置10个城市", ShadowToast.getTextOfLatestToast());
		// The earlier intent was already taken, so null means the second tap started nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pickedCityIsSavedOnceAndShownOnTheOverviewAndTheManager() {
		launchWith();
		View page = page(WeatherMgrFragment.class);
		assertEquals(app.getString(R.string.ui_weather_city_add_tv), text(page.findViewById(R.id.cityNameRl), R.id.devWeatherNameTv));
		click(page.findViewById(R.id.cityNameRl));
		Activity picker = host.getActivity();
		assertTrue(picker instanceof CityNameSelectActivity);
		// The picker's list is the first child of its content view.
		ListView cities = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		int pos = -1;
		// The whole list is scanned and the last match kept; pos stays -1 if the name is absent.
		for (int i = 0; i < cities.getCount(); i++) {
			if ("杭州市".equals(cities.getItemAtPosition(i))) {
				pos = i;
			}
		}
		// A null view is passed; only the position picks the city.
		cities.performItemClick(null, pos, pos);
		assertTrue(picker.isFinishing());
		host.returnFromFinished();
		assertEquals(Arrays.asList("杭州市"), PreferenceUtil.getCityNames(app));
		// The picker's selection is reset to empty once the city is saved.
		assertEquals("", CityCache.selectCity);
		host.settle(5000);
		View card = page(WeatherMgrFragment.class).findViewById(R.id.weatherFl1);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("杭州市", text(card, R.id.devWeatherNameTv));
		assertEquals(ServerWeatherHandler.getInstance(app).getWeatherPO("杭州市").getMedias().get(224), text(card, R.id.majorValueTv));

		// the manager lists it; opening the picker again and backing out adds nothing
		click(page(WeatherMgrFragment.class).findViewById(R.id.cityNameRl));
		ListView list = (ListView) page(CityNamesMgrFragment.class).findViewById(R.id.cityLv);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州市", text(list.getChildAt(0), R.id.cityTv));
		// Removed directly, so any city re-added by backing out of the picker would show in the
		// saved list.
		PreferenceUtil.deleteCity(app, "杭州市");
		click(page(CityNamesMgrFragment.class).findViewById(R.id.cityNameRl));
		host.getActivity().finish();
		host.returnFromFinished();
		List<String> saved = PreferenceUtil.getCityNames(app);
		assertTrue(saved.toString(), saved.isEmpty());
	}
}
