/*
 * Runs the whole app through AppHost to check the add-device row on the home tab. Logged out, the
 * row shows the login text, the sample title is gone, and tapping the row brings LoginActivity to
 * the front. Logged in under a Simplified Chinese locale, the row opens DeviceRegFragment inside
 * the home activity. Going back, the row shows the bind text and a list of 13 sample types. Each
 * test builds its own host, and the static shutdown after each test ends it.
 */
package com.hw.smarthome.ui.devicemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.ui.bindevice.DeviceRegFragment;
import com.hw.smarthome.ui.devicemgr.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home tab's add-device page: its login or bind row, and the sample list in Chinese. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMgrAddDeviceTest {

	@After
	public void tearDown() {
		// AppHost.shutdown is static, so every test ends the host it made before the next test
		// starts a new one.
		AppHost.shutdown();
	}

	@Test
	public void loggedOutTheRowOpensLoginAndNoSamplesShow() {
		AppHost host = new AppHost();
		host.launch();
		// Lets the launch's queued work run before any view is read.
		host.settle(5000);
		Activity home = host.getActivity();
		// The login text, the sample title and the list are looked up under loginRl's parent, so
		// all three come from the same page.
		View pageRoot = (View) home.findViewById(R.id.loginRl).getParent();
		assertEquals(home.getString(R.string.ui_device_sample_login_txt), ((TextView) pageRoot.findViewById(R.id.loginTv)).getText().toString());
		assertEquals(View.GONE, pageRoot.findViewById(R.id.deviceSampleTv).getVisibility());
		// The list is INVISIBLE rather than GONE, so it keeps its space while hidden.
		assertEquals(View.INVISIBLE, pageRoot.findViewById(R.id.deviceLv).getVisibility());

		home.findViewById(R.id.loginRl).performClick();
		host.settle(3000);
		// Logged out, the tap starts a new activity instead of changing the fragment.
		assertTrue(host.getActivity() instanceof LoginActivity);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void loggedInTheRowOpensRegistrationAndTheSamplesList() {
		AppHost host = new AppHost();
		host.launch();
		host.settle(5000);
		// Each test signs up a phone number of its own.
		host.signUpAndLogIn("13800080201", "123456");
		Activity home = host.getActivity();
		home.findViewById(R.id.loginRl).performClick();
		host.settle(3000);
		// Logged in, the same row swaps the main container to registration, so home stays the
		// front activity and its views stay usable below.
		assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.mainFragment) instanceof DeviceRegFragment);

		// The title's left button returns to the add-device page.
		home.findViewById(R.id.titleLeftBtn).performClick();
		host.settle(3000);
		View pageRoot = (View) home.findViewById(R.id.loginRl).getParent();
		assertEquals(home.getString(R.string.ui_device_sample_bind_txt), ((TextView) pageRoot.findViewById(R.id.loginTv)).getText().toString());
		assertEquals(View.VISIBLE, pageRoot.findViewById(R.id.deviceSampleTv).getVisibility());
		ListView samples = (ListView) pageRoot.findViewById(R.id.deviceLv);
		assertEquals(View.VISIBLE, samples.getVisibility());
		// The samples run from index 0, the A1, to index 12, the NEGO2, 13 entries in all.
		assertEquals(13, samples.getAdapter().getCount());
		assertEquals("AIRRADIO.A1", samples.getAdapter().getItem(0));
		assertEquals("AIRRADIO.NEGO2", samples.getAdapter().getItem(12));
	}
}
