/*
 * Robolectric tests that start the app from the launcher and check the home screen. They confirm
 * the service is running, the home fragment fills the main container and the visible tabs depend
 * on the locale. Each test launches through AppHost, and tearDown shuts it down after each test.
 */
package com.hw.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.home.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	private Activity start() {
		AppHost host = new AppHost();
		host.launch();
		host.settle(5000);
		return host.getActivity();
	}

	@Test
	public void launcherStartsTheServiceAndShowsHomeWithDeviceAndMoreTabs() {
		Activity activity = start();

		assertTrue(activity instanceof UIActivity);
		assertTrue(StartActivity.isServiceWorked(activity));
		assertSame(HomeFragment.getInstance(),
				((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.mainFragment));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.homeMoreLv).getVisibility());
		// In the default locale the weather and map tabs are hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.homeWeatherMgrLv).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.homeMapMrgLv).getVisibility());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void inAChineseLocaleHomeAlsoShowsWeatherAndMapTabs() {
		Activity activity = start();

		// The zh-rCN qualifier switches the locale, which makes both tabs visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.homeWeatherMgrLv).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.homeMapMrgLv).getVisibility());
	}
}
