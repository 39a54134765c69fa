/*
 * Runs the app with the China locale and the CityGeocoder shadow, opens the maps tab and compares
 * what the map shows with the points MapPage.serverPoints fetches for the same queries. The first
 * test follows the user: the map centres on the phone's fix, draws AQI dots, switches to NO2
 * bubbles after zooming in, and the locate button recentres it. The second test launches without a
 * fix and reads the fragment's private location handler and poll runnable by reflection, checking
 * the poll is queued while the page is shown, removed while another app covers it, and queued
 * again afterwards.
 */
package com.hw.smarthome.ui.maps;

import static com.hw.smarthome.ui.maps.MapPage.LAT;
import static com.hw.smarthome.ui.maps.MapPage.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The home maps tab, city map: located, then the server's city points for the chosen pollutant. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN", shadows = MapPage.CityGeocoder.class)
public class WeatherMapTest {

	/**
	 * Bounding-box parameters appended to each points query used to build the expected markers.
	 */
	private static final String BOX = "&LONWEST=0&LONEAST=180&LATNORTH=0&LATSOUTH=90";

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	@Test
	public void weatherMapCentresOnThePhoneAndDrawsTheServersCityPoints() throws Exception {
		// The city check below relies on the last-known GPS fix MapPage.launch sets and on the
		// geocoder shadow named in @Config.
		AppHost host = MapPage.launch();
		Activity activity = host.getActivity();
		activity.findViewById(R.id.homeMapMrgLv).performClick();
		host.settle(2000);
		// The fragment is reached through its static instance, after the click has settled so its
		// view exists.
		View page = WeatherMapsFragment.getInstance().getView();
		BaiduMap map = ((MapView) page.findViewById(R.id.mapView)).getMap();

		// located: the city is kept, the map centred there with the my-location dot
		assertEquals("西安市", PreferenceUtil.getCityLoc(activity).getCity());
		// A 1e-9 tolerance means the centre must be the fix itself, not just near it.
		assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(LNG, map.getMapStatus().target.longitude, 1e-9);
		assertTrue(map.isMyLocationEnabled());
		assertEquals(LAT, map.getLocationData().latitude, 1e-9);
		assertEquals(LNG, map.getLocationData().longitude, 1e-9);

		// AQI first: a dot in the state's colour at each city point (zoom 10)
		TextView button = (TextView) page.findViewById(R.id.mapButtonTv);
		assertEquals("AQI", button.getText().toString());
		// false: at the starting zoom the markers are dots, so assertMarkers expects no text and
		// checks only the state colour.
		MapPage.assertMarkers(host, map, MapPage.serverPoints("map!queryCityLocs?MEDIA=e0" + BOX), 224, false);

		// the selector opens and closes; zoomed in, NO2 is drawn as value bubbles
		View list = page.findViewById(R.id.ui_maps_select_list_layout);
		button.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		button.performClick();
		assertEquals(View.GONE, list.getVisibility());
		// The zoom is raised before NO2 is chosen, so the redraw for the new pollutant happens
		// where values show as bubbles.
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(13));
		button.performClick();
		page.findViewById(R.id.uiMapsSelectTvNO2).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("NO2", button.getText().toString());
		// true: each marker's text must equal the server's value, and no AQI dot may be left
		// underneath.
		MapPage.assertMarkers(host, map, MapPage.serverPoints("map!queryCityLocs?MEDIA=2c" + BOX), 44, true);

		// the locate button brings the map back to the phone at zoom 10
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(20, 100)));
		page.findViewById(R.id.WeatherLocationIv).performClick();
		assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(LNG, map.getMapStatus().target.longitude, 1e-9);
		// A 0f tolerance: the zoom must be exactly 10.
		assertEquals(10f, map.getMapStatus().zoom, 0f);
	}

	@Test
	public void mapWithoutAPlaceStopsAskingForItWhileAway() {
		// Launched without MapPage.launch, so no last-known location is set and the page keeps
		// polling for one.
		AppHost host = new AppHost();
		host.launch();
		host.settle(5000);
		host.getActivity().findViewById(R.id.homeMapMrgLv).performClick();
		host.settle(2000);
		// The field names must match the fragment's private fields, or getField fails.
		final Handler loc = ReflectionHelpers.getField(WeatherMapsFragment.getInstance(), "locHandler");
		final Runnable poll = ReflectionHelpers.getField(WeatherMapsFragment.getInstance(), "locThread");
		assertTrue(loc.hasCallbacks(poll));
		// The check runs while the app is covered, so the poll must be unposted then and reposted
		// on return.
		host.coverByOtherApp(new Runnable() {
			@Override
			public void run() {
				assertFalse(loc.hasCallbacks(poll));
			}
		});
		assertTrue(loc.hasCallbacks(poll));
	}
}
