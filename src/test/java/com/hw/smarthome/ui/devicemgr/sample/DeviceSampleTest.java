/*
 * Opens each sample device from the My Device page and checks its detail screen, using DevicePages
 * with a shadow geocoder so the local city is fixed. The first test walks all thirteen sample
 * rows, opening one, checking its readings and city, and going back. The second checks which
 * readings the colour samples carry compared with their plain counterparts.
 */
package com.hw.smarthome.ui.devicemgr.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.service.util.SmartHomeServiceUtil;
import com.hw.smarthome.ui.devicemgr.DevicePages;
import com.hw.smarthome.ui.devicemgr.sample.item.DeviceSamplePagerFragment;
import com.hw.smarthome.ui.devicemgr.util.RealTimeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = DevicePages.CityGeocoder.class)
public class DeviceSampleTest {

	private final DevicePages pages = new DevicePages();

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	@Test
	public void eachOfTheThirteenSamplesOpensItsDetailWithTheSampleDataAndLocalWeather() {
		// The position is set before launch so the detail screens can show the local city.
		DevicePages.locate();
		pages.host.launch();
		pages.host.settle(5000);
		Activity a = pages.host.getActivity();
		a.findViewById(R.id.homeMyDeviceLv).performClick();
		pages.passSeconds(3);
		pages.framesWithTime();
		ListView samples = null;
		// The sample rows are found through their touchable detail area, whose grandparent is the
		// sample list.
		for (View v : a.findViewById(R.id.homePager).getTouchables()) {
			if (v.getId() == R.id.enterSampleDetailRl) {
				samples = (ListView) v.getParent().getParent();
			}
		}
		assertEquals(13, samples.getAdapter().getCount());

		for (int i = 0; i < 13; i++) {
			View row = samples.getAdapter().getView(i, null, samples);
			String type = DevicePages.texts(row).get(0);
			row.findViewById(R.id.enterSampleDetailRl).performClick();
			pages.pump(1000);
			assertTrue(type, pages.screen() instanceof DeviceSamplePagerFragment);
			String id = pages.screen().getArguments().getString("DEVICEID");
			assertTrue(id, id.startsWith("SAMPLE_"));
			DevicePO sample = ServerDeviceHandler.getInstance(a).getDevicePO(id);
			// Sensor type 1 shows the gas layout. Any other type shows, in the AQI view, the
			// reading rankMainSensor picks as main.
			if (SmartHomeServiceUtil.getSensorTypeWithId(id) == 1) {
				assertEquals(type, View.VISIBLE, pages.find(R.id.uiHomeGasLayout).getVisibility());
			} else {
				int main = RealTimeUtils.rankMainSensor(sample.getMediaValue());
				assertEquals(type, sample.getMediaValue().get(main), pages.text(R.id.uiHomeAQI));
			}
			// The grid has one cell per reading the sample holds.
			assertEquals(type, sample.getMediaValue().size(), ((GridView) pages.find(R.id.currentDataGridview)).getAdapter().getCount());
			assertEquals("西安市", pages.text(R.id.uiHomePagerLocCity));
			// Going back returns to the list before the next row is opened.
			pages.find(R.id.titleLeftBtn).performClick();
			pages.pump(500);
		}
	}

	@Test
	public void theColourSamplesHaveTheirOwnDataNotTheA2gOnes() {
		// The samples can be read straight after launch, without settling.
		Activity a = new DevicePages().host.launch();
		ServerDeviceHandler devices = ServerDeviceHandler.getInstance(a);
		assertTrue(devices.getDevicePO("SAMPLE_AIRRADIO.A2G").getMediaValue().containsKey(209));
		assertTrue(devices.getDevicePO("SAMPLE_AIRRADIO.A2Y").getMediaValue().containsKey(209));
		// Reading 209 is present in both plain samples and absent from both colour samples, so
		// their data is not copied from the plain ones.
		assertFalse(devices.getDevicePO("SAMPLE_AIRRADIO.A2G_COLOR").getMediaValue().containsKey(209));
		assertFalse(devices.getDevicePO("SAMPLE_AIRRADIO.A2Y_COLOR").getMediaValue().containsKey(209));
		assertEquals("229", devices.getDevicePO("SAMPLE_AIRRADIO.A2G_COLOR").getMediaValue().get(216));
	}
}
