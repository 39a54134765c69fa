package com.hw.smarthome.ui.devicemgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Runs the device screens as a user does: an account with bound devices, the "My devices" tab,
 * the pages opened from it, and app time passing for their refresh loops.
 */
public class DevicePages {

	public final AppHost host = new AppHost();

	/** Starts the app, logs a new account in, binds the devices and shows "My devices" after its first refreshes. */
	public Activity myDevices(String phone, String... deviceIds) {
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn(phone, "123456");
		for (String id : deviceIds) {
			host.addDevice(id);
		}
		Activity activity = host.getActivity();
		activity.findViewById(R.id.homeMyDeviceLv).performClick();
		passSeconds(11);
		return activity;
	}

	/** App time passes second by second. */
	public void passSeconds(int seconds) {
		for (int i = 0; i < seconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			host.settle(5000);
		}
	}

	/**
	 * The detail pages keep a view animation running without end, so from here on frames are
	 * drawn only as app time passes (pump) instead of all at once.
	 */
	public void framesWithTime() {
		ShadowChoreographer.setPaused(true);
	}

	/** Lets app time pass in frame-sized steps, settling after each. */
	public void pump(int millis) {
		for (int t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			host.settle(5000);
		}
	}

	/** The row list of "My devices" (a SwipeMenuListView). */
	public ListView deviceList() {
		return (ListView) DeviceMgrFragment.getInstance().getView().findViewById(R.id.deviceLv);
	}

	/** Taps the row's swipe menu button (0 Wi-Fi, 1 rename, 2 delete). */
	public void swipeMenu(int row, int index) {
		ViewGroup menuRow = (ViewGroup) deviceList().getChildAt(row);
		((ViewGroup) menuRow.getChildAt(1)).getChildAt(index).performClick();
		host.settle(5000);
	}

	/** Opens the device of a list row, as a tap on the row does. */
	public void openRow(int row) {
		framesWithTime();
		ListView lv = deviceList();
		lv.performItemClick(lv.getChildAt(row), row, row);
		pump(1000);
	}

	/** The screen in the activity's main container. */
	public Fragment screen() {
		return ((FragmentActivity) host.getActivity()).getSupportFragmentManager().findFragmentById(R.id.mainFragment);
	}

	public View find(int id) {
		return screen().getView().findViewById(id);
	}

	public String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** Every text shown under the view, in order. */
	public static List<String> texts(View view) {
		List<String> res = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return res;
		}
		if (view instanceof TextView) {
			res.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				res.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return res;
	}

	/** The phone knows where it is: a last known location, which the geocoder (CityGeocoder) places in 西安市 (中国陕西省西安市雁塔区科技路1号). */
	public static void locate() {
		Context app = RuntimeEnvironment.getApplication();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(34.26);
		l.setLongitude(108.94);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	@Implements(Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setCountryName("中国");
			a.setAdminArea("陕西省");
			a.setLocality("西安市");
			a.setSubLocality("雁塔区");
			a.setThoroughfare("科技路");
			a.setSubThoroughfare("1号");
			return Collections.singletonList(a);
		}
	}
}
