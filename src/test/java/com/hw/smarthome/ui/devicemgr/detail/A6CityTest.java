/*
 * Checks an A6's city, set from the device's settings page. With automatic on, the city list is
 * hidden. Turning it off and picking the first city list entry stores that city with CityIsAuto
 * "0". Turning it back on stores the phone's saved city, in full, with "1". start logs in and
 * loads the device, settingsRow opens a row of SettingFragment, and finishAndWait sends and waits
 * for the done text. assertCity then fetches the detail again, so each check reads what the server
 * holds.
 */
package com.hw.smarthome.ui.devicemgr.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.ui.SettingFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.po.City;
import com.hw.util.PreferenceUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.liucanwen.citylist.AddCityMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** An A6's city, set from its settings page: picked from the city list, or the phone's own. */
@RunWith(RobolectricTestRunner.class)
public class A6CityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by start, so every other helper can only be used after start.
	 */
	private AppHost host;

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	@Test
	public void cityPickedInTheListThenTheAutomaticCityReachTheDevice() {
		City phone = new City();
		phone.setCity("深圳");
		start("13800080101", "76000101", true);
		// The phone's city is saved in its short form; the automatic case later expects "深圳市".
		PreferenceUtil.saveCityLoc(app, phone);
		settingsRow("76000101", R.id.ui_setting_cityName);
		assertTrue(front() instanceof BindAirA6CityStep3Fragment);
		SwitchButton auto = (SwitchButton) view(R.id.citySwitchSwh);
		// Automatic is on at first, and the city list row is hidden.
		assertTrue(auto.isChecked());
		assertEquals(View.GONE, view(R.id.cityLv).getVisibility());

		// manual, with nothing picked yet: the device's empty city stays empty
		auto.setChecked(false);
		assertEquals(View.VISIBLE, view(R.id.cityLv).getVisibility());
		// The device has no city yet, so the manual field opens empty.
		assertEquals("", text(R.id.cityTv));
		view(R.id.cityTv).performClick();
		host.settle(3000);
		Activity list = host.getActivity();
		assertTrue(list instanceof AddCityMainActivity);
		// The city list is the first child of the list activity's content view.
		ListView cities = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		// Picks position 0, with no row view; it comes back as "北京市".
		cities.performItemClick(null, 0, 0);
		// Brings the app back to the settings activity once the list activity has finished.
		host.returnFromFinished();
		assertEquals("北京市", text(R.id.cityTv));
		assertFalse(((SwitchButton) view(R.id.citySwitchSwh)).isChecked());
		// The switch stays off, so the city is stored as a manual choice.
		finishAndWait();
		assertCity("76000101", "北京市", "0");
		// Once the done text shows, a second finish tap returns to the settings page.
		view(R.id.btnFinish).performClick();
		host.settle(3000);
		assertTrue(front() instanceof SettingFragment);

		// automatic: the phone's city, in its full name
		view(R.id.ui_setting_cityName).performClick();
		host.settle(3000);
		((SwitchButton) view(R.id.citySwitchSwh)).setChecked(true);
		finishAndWait();
		assertCity("76000101", "深圳市", "1");
	}

	// ------------------------------------------------------------------ helpers

	/** Logged in with an A6 bound (and online when paired), its detail loaded as the device pages load it. */
	private void start(String phone, String deviceId, boolean paired) {
		host = new AppHost();
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn(phone, "123456");
		// A paired device goes through addDevice, which brings it online. Otherwise it is only
		// registered through raw requests.
		if (paired) {
			host.addDevice(deviceId);
		} else {
			host.request("010102", 0, bundle("sensorId", deviceId));
			host.request("010103", 0, null);
		}
		// Loads the device's detail, so its settings page has the params it shows.
		host.request("data!doViewDetail", 0, bundle("DEVICEID", deviceId));
	}

	/** The device's settings page, as its detail page opens it, then one of its rows. */
	private void settingsRow(String deviceId, int row) {
		SettingFragment settings = SettingFragment.getInstance();
		settings.setArguments(bundle("DEVICEID", deviceId));
		// The arguments are set before the swap, as the detail page does, so the page knows which
		// device it is for.
		MainAcUtils.changeFragmentWithBack(((FragmentActivity) host.getActivity()).getSupportFragmentManager(), settings);
		host.settle(3000);
		assertEquals(View.VISIBLE, view(row).getVisibility());
		view(row).performClick();
		host.settle(3000);
	}

	private void finishAndWait() {
		view(R.id.btnFinish).performClick();
		host.settle(3000);
		// Time is advanced up to four times until the done text appears. The assert after the loop
		// fails the test if the reply never comes.
		for (int i = 0; i < 4 && !app.getString(R.string.login_reg_finish).equals(text(R.id.tvFinish)); i++) {
			host.advance(3);
		}
		assertEquals(app.getString(R.string.login_reg_finish), text(R.id.tvFinish));
	}

	private void assertCity(String deviceId, String city, String isAuto) {
		// The detail is fetched again, so the checked params come from the server and not from the
		// page.
		host.request("data!doViewDetail", 0, bundle("DEVICEID", deviceId));
		assertEquals(city, device(deviceId).getParam().get("CityName"));
		assertEquals(isAuto, device(deviceId).getParam().get("CityIsAuto"));
	}

	private DevicePO device(String id) {
		return ServerDeviceHandler.getInstance(app).getDevicePO(id);
	}

	private Fragment front() {
		return ((FragmentActivity) host.getActivity()).getSupportFragmentManager().findFragmentById(R.id.mainFragment);
	}

	private View view(int id) {
		return front().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static Bundle bundle(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}
}
