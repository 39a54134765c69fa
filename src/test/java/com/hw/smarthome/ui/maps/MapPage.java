package com.hw.smarthome.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.wg.frame.sensor.SensorStateUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/** What the map tests share: the phone's place, the server's points and the markers read back from the map. */
final class MapPage {

	static final double LAT = 34.34, LNG = 108.94;
	/** The server's key of the place above (西安). */
	static final String PLACE = "108.94_34.34";

	private MapPage() {
	}

	/** The platform geocoder names the city of any place "西安市". */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("西安市");
			return Collections.singletonList(a);
		}
	}

	/** Puts the phone at LAT/LNG and launches the app as the launcher does; the location poll runs. */
	static AppHost launch() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(LAT);
		l.setLongitude(LNG);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		AppHost host = new AppHost();
		host.launch();
		host.settle(5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		host.settle(2000);
		return host;
	}

	/** The points the stand-in server gives for a map query: "lon_lat" -> value. */
	static Map<String, String> serverPoints(String query) throws Exception {
		URL url = new URL(System.getProperty("smarthome.server") + "/smart/hwmobile/smart/" + query);
		String body;
		try (InputStream in = url.openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			body = s.useDelimiter("\\A").next();
		}
		String data = JsonParser.parseString(body).getAsJsonObject().get("dataObject").getAsString();
		Map<String, String> points = new LinkedHashMap<String, String>();
		for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) {
			for (Map.Entry<String, JsonElement> p : e.getAsJsonObject().entrySet()) {
				points.put(p.getKey(), p.getValue().getAsString());
			}
		}
		return points;
	}

	/** The newest marker at each place, keyed "lon_lat" as the server keys them. */
	static Map<String, Marker> markers(BaiduMap map) {
		Map<String, Marker> drawn = new LinkedHashMap<String, Marker>();
		for (Overlay o : map.getOverlays()) {
			drawn.put(place((Marker) o), (Marker) o);
		}
		return drawn;
	}

	private static String place(Marker m) {
		return String.format(Locale.ROOT, "%.2f_%.2f", m.getPosition().longitude, m.getPosition().latitude);
	}

	/** The text each marker shows (null for a dot). */
	static Map<String, String> values(Map<String, Marker> drawn) {
		Map<String, String> v = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Marker> e : drawn.entrySet()) {
			View text = e.getValue().getIcon().getView().findViewById(R.id.map_value_tv);
			v.put(e.getKey(), text instanceof TextView ? ((TextView) text).getText().toString() : null);
		}
		return v;
	}

	/** The colour a marker is drawn in (above a bubble's text, the middle of a dot). */
	static int colour(Marker m) {
		Bitmap b = m.getIcon().getBitmap(null);
		boolean bubble = m.getIcon().getView().findViewById(R.id.map_value_tv) instanceof TextView;
		return b.getPixel(b.getWidth() / 2, bubble ? b.getHeight() / 5 : b.getHeight() / 2);
	}

	/** Waits for the markers, then checks one at each point: its value (bubble) and state colour. */
	static void assertMarkers(AppHost host, BaiduMap map, Map<String, String> points, int media, boolean bubbles) {
		assertFalse(points.isEmpty());
		Map<String, Marker> drawn = markers(map);
		for (int i = 0; i < 200 && !(drawn.keySet().equals(points.keySet()) && (!bubbles || points.equals(values(drawn)))); i++) {
			host.settle(50);
			AppHost.sleep(50);
			drawn = markers(map);
		}
		assertEquals(points.keySet(), drawn.keySet());
		for (Map.Entry<String, String> p : points.entrySet()) {
			Marker m = drawn.get(p.getKey());
			assertEquals(bubbles ? p.getValue() : null, values(drawn).get(p.getKey()));
			int expected = SensorStateUtils.getSensorStateColor(RuntimeEnvironment.getApplication(), media,
					SensorStateUtils.getState(media, p.getValue()));
			assertEquals(p.getKey(), Integer.toHexString(expected), Integer.toHexString(colour(m)));
		}
		// no marker of an earlier query is left under the new ones
		for (Overlay o : map.getOverlays()) {
			String place = place((Marker) o);
			assertEquals(place, bubbles ? points.get(place) : null, values(Collections.singletonMap(place, (Marker) o)).get(place));
		}
	}

	/** The chosen value tab is filled with white text; the others are pale with blue text. */
	static void assertSelectedTab(View page, int selected) {
		int blue = page.getResources().getColor(R.color.ui_maps_select_bottom_bg);
		for (int id : new int[] {R.id.popTab24hTv, R.id.popTab7DTv, R.id.popTab30DTv}) {
			TextView tab = (TextView) page.findViewById(id);
			Bitmap b = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
			tab.getBackground().setBounds(0, 0, 24, 24);
			tab.getBackground().draw(new Canvas(b));
			String name = tab.getText().toString();
			assertEquals(name, id == selected, b.getPixel(12, 12) == blue);
			assertEquals(name, id == selected ? Color.WHITE : blue, tab.getCurrentTextColor());
		}
	}
}
