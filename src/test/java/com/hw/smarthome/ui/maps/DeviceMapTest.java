/*
 * One Robolectric test of the device map page, run in zh-rCN with native graphics and the
 * CityGeocoder shadow from MapPage. It binds a device, gives it the located city through
 * WG_1_3_15, opens the page, zooms and picks CO2, then taps the tabs. After each tap it fetches
 * the server's points for the matching VALUETYPE through co2 and has MapPage compare them with the
 * markers on the map. It pairs VALUETYPE 1, 2 and 0 with the 7D, 30D and 24h tabs, and checks that
 * min < avg < max at PLACE.
 */
package com.hw.smarthome.ui.maps;

import static com.hw.smarthome.ui.maps.MapPage.PLACE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** The home maps tab, device map: the devices' readings per place, minimum, average and maximum. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN", shadows = MapPage.CityGeocoder.class)
public class DeviceMapTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/**
	 * The bounds and MEDIA=30 are fixed; only VALUETYPE changes between the calls below.
	 */
	private static String co2(int valueType) {
		return "map!queryDeviceLocAqis?MEDIA=30&LONWEST=0&LONEAST=180&LATNORTH=0&LATSOUTH=90&VALUETYPE=" + valueType;
	}

	@Test
	public void deviceMapShowsTheMinimumAverageAndMaximumOfTheDevicesAtTheirPlaces() throws Exception {
		AppHost host = MapPage.launch();
		Activity activity = host.getActivity();
		host.signUpAndLogIn("13800001001", "map12345");
		host.addDevice("70A10001");
		// the binding's last step gives the device the city the map located (BindStep3BaseFragment)
		Bundle bundle = new Bundle();
		bundle.putString("DEVICEID", "70A10001");
		// The device's city is the one saved in preferences by the launch, so the server's points
		// include PLACE as asserted below.
		bundle.putSerializable("CITYPO", PreferenceUtil.getCityLoc(activity));
		host.request("WG_1_3_15", 0, bundle);

		activity.findViewById(R.id.homeMapMrgLv).performClick();
		activity.findViewById(R.id.homeTitle2Txt).performClick();
		host.settle(1000);
		View page = DeviceMapsFragment.getInstance().getView();
		BaiduMap map = ((MapView) page.findViewById(R.id.mapView)).getMap();
		// The zoom is fixed at 12 before any markers are compared.
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(12));

		// a sensor from the selector: its averages, under the average tab
		page.findViewById(R.id.mapButtonTv).performClick();
		page.findViewById(R.id.uiMapsSelectTvCo2).performClick();
		assertEquals("CO2", ((TextView) page.findViewById(R.id.mapButtonTv)).getText().toString());
		Map<String, String> avg = MapPage.serverPoints(co2(1));
		assertTrue(avg.containsKey(PLACE));
		// 48 and true are passed as they stand to MapPage.assertMarkers.
		MapPage.assertMarkers(host, map, avg, 48, true);
		MapPage.assertSelectedTab(page, R.id.popTab7DTv);

		page.findViewById(R.id.popTab30DTv).performClick();
		Map<String, String> max = MapPage.serverPoints(co2(2));
		MapPage.assertMarkers(host, map, max, 48, true);
		MapPage.assertSelectedTab(page, R.id.popTab30DTv);

		page.findViewById(R.id.popTab24hTv).performClick();
		Map<String, String> min = MapPage.serverPoints(co2(0));
		MapPage.assertMarkers(host, map, min, 48, true);
		MapPage.assertSelectedTab(page, R.id.popTab24hTv);
		// The strict order at PLACE shows that the three tabs fetched three different value types.
		assertTrue(Double.parseDouble(min.get(PLACE)) < Double.parseDouble(avg.get(PLACE)));
		assertTrue(Double.parseDouble(avg.get(PLACE)) < Double.parseDouble(max.get(PLACE)));

		page.findViewById(R.id.popTab7DTv).performClick();
		// Returning to 7D shows the averages again instead of keeping the 24h markers.
		MapPage.assertMarkers(host, map, MapPage.serverPoints(co2(1)), 48, true);
		MapPage.assertSelectedTab(page, R.id.popTab7DTv);
	}
}
