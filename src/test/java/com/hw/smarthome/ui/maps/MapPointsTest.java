/*
 * Drives InitMapDatas directly against a local HTTP server whose one handler answers every path
 * with the JSON reply the running test has stored. Each query sets the zoom, stores the reply,
 * asks InitMapDatas for the points and polls until the server has been hit and enough markers are
 * on the map, then reads them back through MapPage. The server is built once in the first setUp,
 * reused by later tests and stopped after the last one. Every setUp points the "smarthome.server"
 * property at its port and builds a fresh map view and InitMapDatas.
 */
package com.hw.smarthome.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.ui.maps.util.InitMapDatas;
import com.hw.smarthome.ui.maps.util.MapNetUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The map point rules (InitMapDatas): "lon_lat" keys, the values left out, state colours and the zoom rule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapPointsTest {

	/** Answers every map query with the reply the test sets. */
	private static HttpServer server;
	/**
	 * Written by the test thread and read by the handler on the server's own thread, hence
	 * volatile.
	 */
	private static volatile String reply;
	/**
	 * Counts replies fully sent; query compares it with its value before the request to know the
	 * new reply has gone out.
	 */
	private static final AtomicInteger hits = new AtomicInteger();

	/**
	 * Both are rebuilt in every setUp, so markers from one test never carry over to the next.
	 */
	private BaiduMap map;
	private InitMapDatas datas;

	@Before
	public void setUp() throws IOException {
		// The static server outlives each test instance, so only the first setUp creates it; port
		// 0 lets the system pick a free port, read back through getAddress.
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					byte[] body = reply.getBytes(StandardCharsets.UTF_8);
					// The length is the UTF-8 byte count, not the character count, so the client
					// reads exactly the body.
					ex.sendResponseHeaders(200, body.length);
					try (OutputStream out = ex.getResponseBody()) {
						out.write(body);
					}
					// Counted only after the body stream is closed, so a changed count means the
					// whole reply was written.
					hits.incrementAndGet();
				}
			});
			server.start();
		}
		// The port is only known once the server is running, so the property is set from it.
		System.setProperty("smarthome.server", "http://127.0.0.1:" + server.getAddress().getPort());
		MapView view = new MapView(RuntimeEnvironment.getApplication());
		map = view.getMap();
		datas = new InitMapDatas(RuntimeEnvironment.getApplication(), view, map, new MarkerOptions());
	}

	/**
	 * Delay 0 stops the server at once after the class's last test.
	 */
	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Asks for AQI points at a zoom level (dataObject as given) and waits until the reply is drawn. */
	private Map<String, Marker> query(float zoom, String dataObject, int expected) {
		// The zoom is set before the request so the markers are drawn under the zoom rule meant
		// for this reply.
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
		// dataObject is spliced in raw: callers pass either a JSON string holding an escaped
		// array, or the bare literal null.
		reply = "{\"success\":true,\"count\":1,\"message\":\"\",\"dataObject\":" + dataObject + "}";
		int before = hits.get();
		datas.queryMapLocs(MapNetUtils.buildWeatherUrl(224), 224);
		// Waits at most 100 × 30 ms = 3 s for both the hit and the marker count; with expected 0
		// only the hit gates the loop.
		for (int i = 0; i < 100 && (hits.get() == before || MapPage.markers(map).size() < expected); i++) {
			AppHost.sleep(30);
		}
		// Gives any further drawing time to land before the markers are read.
		AppHost.sleep(300);
		return MapPage.markers(map);
	}

	@Test
	public void pointsAreLonLatKeysAndXOrMalformedOnesAreLeftOut() {
		// Four objects give three markers: "x" is not a number, "113.26" has no latitude, and the
		// last object holds two places, both kept.
		Map<String, Marker> drawn = query(12f, "\"[{\\\"116.40_39.90\\\":\\\"65\\\"},{\\\"121.47_31.23\\\":\\\"x\\\"},"
				+ "{\\\"113.26\\\":\\\"80\\\"},{\\\"113.26_23.13\\\":\\\"160\\\",\\\"87.62_43.83\\\":\\\"30\\\"}]\"", 3);

		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("116.40_39.90", "65");
		values.put("113.26_23.13", "160");
		values.put("87.62_43.83", "30");
		// MapPage keys markers by two-decimal "lon_lat", so they match the server's keys exactly.
		assertEquals(values, MapPage.values(drawn));
		Marker beijing = drawn.get("116.40_39.90");
		assertEquals(39.90, beijing.getPosition().latitude, 1e-9);
		assertEquals(116.40, beijing.getPosition().longitude, 1e-9);
		// AQI states: up to 50 good, up to 100 moderate, 151-200 unhealthy
		assertEquals(Color.rgb(217, 232, 134), MapPage.colour(beijing));
		assertEquals(Color.rgb(231, 92, 95), MapPage.colour(drawn.get("113.26_23.13")));
		assertEquals(Color.rgb(115, 212, 143), MapPage.colour(drawn.get("87.62_43.83")));

		// a reply without data draws nothing
		map.clear();
		// The map is cleared first, so an empty result proves nothing was drawn for the null
		// reply.
		assertTrue(query(12f, "null", 0).isEmpty());
	}

	@Test
	public void aboveZoom11ValuesAreBubblesElseDotsAndAZoomChangeRedraws() {
		String point = "\"[{\\\"116.40_39.90\\\":\\\"65\\\"}]\"";
		// At zoom 11 the point is drawn as a dot, so its value text is null.
		Map<String, Marker> dots = query(11f, point, 1);
		assertEquals(1, dots.size());
		assertEquals(null, MapPage.values(dots).get("116.40_39.90"));

		// zoomed in: the point comes back as a bubble, and the dots drawn before are gone
		query(11.5f, point, 1);
		// Every overlay is checked, not the keyed map, because markers() keeps only the newest
		// marker per place and would hide an old dot at the same spot.
		for (Overlay o : map.getOverlays()) {
			Map<String, Marker> one = new LinkedHashMap<String, Marker>();
			one.put("p", (Marker) o);
			assertEquals("65", MapPage.values(one).get("p"));
		}
	}
}
