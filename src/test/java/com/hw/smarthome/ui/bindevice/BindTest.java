/*
 * Drives the app's device binding flow: typing or scanning an id on the register page, the Wi-Fi
 * pairing screens of each series, the countdown while the in-process StubServer brings the device
 * online, and the return to the home list. start() sets the network shadows, launches the app
 * through AppHost and logs in a fresh account; every helper that reads views goes through the
 * host's front fragment, so start must run first. Sent requests are checked by reading recorded
 * broadcasts with action com.hw.smarthome.ui.UIActivity, which submit and toStep3 clear
 * beforehand. Two clocks matter: the server's devices need real sleeps, the app's timers need the
 * main looper idled forward.
 */
package com.hw.smarthome.ui.bindevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.ui.bindevice.a1plus.BindA1PlusStep2Fragment;
import com.hw.smarthome.ui.bindevice.a1plus.BindA1PlusStep3Fragment;
import com.hw.smarthome.ui.bindevice.a1s.BindA1sStep1Fragment;
import com.hw.smarthome.ui.bindevice.aseries.BindAStep2Fragment;
import com.hw.smarthome.ui.bindevice.aseries.BindAStep3Fragment;
import com.hw.smarthome.ui.bindevice.e1pro.BindE1ProStep2Fragment;
import com.hw.smarthome.ui.bindevice.e1pro.BindE1ProStep3Fragment;
import com.hw.smarthome.ui.bindevice.i2.BindI2Step1Fragment;
import com.hw.smarthome.ui.bindevice.i2.BindI2Step2Fragment;
import com.hw.smarthome.ui.bindevice.i2.BindI2Step3Fragment;
import com.hw.smarthome.ui.bindevice.rseries.BindRStep2Fragment;
import com.hw.smarthome.ui.bindevice.rseries.BindRStep3Fragment;
import com.hw.smarthome.ui.bindevice.scan.ScanActivity;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.po.City;
import com.hw.util.PreferenceUtil;
import com.hw.util.application.SHApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** Binding: register an id (typed or scanned), Wi-Fi pairing per series, finish. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

	/**
	 * Robolectric's application; its shadow records the broadcasts lastRequest reads, and it is
	 * cast to SHApplication to reach the location client.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by start in each test; the view helpers dereference it, so calling them before start
	 * throws NullPointerException.
	 */
	private AppHost host;

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	// ------------------------------------------------------------------ register

	@Test
	public void registerFormChecksAndTheServersAnswers() {
		start("13800080001", "home");
		// The first account registers both ids, so they are held by someone else once the second
		// account logs in below.
		host.request("010102", 0, bundle("sensorId", "50000102"));
		host.request("010102", 0, bundle("sensorId", "31000102"));
		host.signUpAndLogIn("13800080002", "123456");
		openRegister();
		EditText field = (EditText) view(R.id.uiSensor2D);

		// Empty input, "12345" and "5000010g" each fail the form check and set an error on the
		// field; "AB123456" passes it below.
		assertEquals(str(R.string.sensor_2dbar_not_null), submit("").getError().toString());
		assertEquals(str(R.string.sensor_2dbar_form), submit("12345").getError().toString());
		assertEquals(str(R.string.sensor_2dbar_form), submit("5000010g").getError().toString());
		assertNull(lastRequest("010102"));

		// letters pass the form; the server's answer shows and the wait dialog closes
		submit("AB123456");
		// An unknown id gets the not-registered toast, and the latest dialog, the wait dialog, is
		// closed.
		assertEquals(str(R.string.ui_binddevice_device_hint_not_reg), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// An id held by another account gets the already-registered toast; the page stays, Next
		// stays hidden and the field has no error since the form passed.
		submit("50000102");
		assertEquals(str(R.string.ui_binddevice_device_hint_already_reg), ShadowToast.getTextOfLatestToast());
		assertTrue(front() instanceof DeviceRegFragment);
		assertEquals(View.GONE, view(R.id.uiSensorRegNext).getVisibility());
		assertNull(field.getError());
		// an R2 id (31…) another account holds is refused too, not reported as bound
		submit("31000102");
		assertEquals(str(R.string.ui_binddevice_device_hint_already_reg), ShadowToast.getTextOfLatestToast());
		assertTrue(front() instanceof DeviceRegFragment);
	}

	@Test
	public void aStep1PageOpenedWithoutArgumentsShowsItsGuide() {
		start("13800080010", "home");
		// The step 1 fragment is pushed directly with no arguments, and its guide still shows the
		// I2 text.
		MainAcUtils.changeFragmentWithBack(((FragmentActivity) host.getActivity()).getSupportFragmentManager(), new BindI2Step1Fragment());
		host.settle(3000);
		assertEquals(str(R.string.ui_binddevice_step1_guide_i2), text(R.id.guideText));
	}

	@Test
	public void scannedIdOfADeviceInTheListShowsNextThenItsWifiSetUp() throws Exception {
		start("13800080003", "home");
		// The device is bound to this account first, so the scanned id is one already in its list.
		host.addDevice("50000103");
		openRegister();

		view(R.id.uiSensorScan).performClick();
		host.settle(3000);
		Activity scan = host.getActivity();
		assertTrue(scan instanceof ScanActivity);
		// ScanActivity started the camera for a result; the test answers that request with a
		// bitmap in "data" holding a QR code of the id.
		Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
		Intent photo = new Intent().putExtra("data", qr("50000103"));
		shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, photo);
		// Handling the result finishes ScanActivity; returnFromFinished then ends it and resumes
		// the activity below.
		assertTrue(scan.isFinishing());
		host.returnFromFinished();
		assertEquals("50000103", ((EditText) view(R.id.uiSensor2D)).getText().toString());

		view(R.id.uiSensorSubmit).performClick();
		host.settle(5000);
		// For a device already in the list, the submit shows Next instead of refusing it.
		assertEquals(View.VISIBLE, view(R.id.uiSensorRegNext).getVisibility());
		view(R.id.uiSensorRegNext).performClick();
		host.settle(3000);
		assertTrue(front() instanceof BindAStep2Fragment);
	}

	// ------------------------------------------------------------------ pairing, finish

	@Test
	public void bindingAnA1WaitsForTheDeviceThenDoneSendsThePhonesCityAndShowsTheList() {
		start("13800080004", "home");
		// The city saved in preferences is expected later as the device's CityName after Done.
		City city = new City();
		city.setCity("深圳市");
		PreferenceUtil.saveCityLoc(app, city);
		openRegister();
		submit("50000104");
		toStep3();
		assertTrue(front() instanceof BindAStep3Fragment);
		// The SSID shown comes from the WifiInfo shadow set by start.
		assertEquals("home", text(R.id.wifiSSIDText));
		((EditText) view(R.id.wifiPasswdEdit)).setText("pw-104");
		view(R.id.btnFinish).performClick();
		host.settle(3000);
		// The pairing request is the last 010105 or 010108 broadcast; this id sends 010105 with
		// the typed SSID and password.
		Bundle pair = lastRequest("010105", "010108");
		assertEquals("010105", pair.getString("name"));
		assertEquals("home", pair.getString("ssid"));
		assertEquals("pw-104", pair.getString("passwd"));

		// The server pairs after pairDelayMs of real time (300 ms unless set), so the test sleeps
		// 100 ms past it before moving the app's clock.
		AppHost.sleep(Long.getLong("stubserver.pairDelayMs") + 100);
		// Twenty-five seconds of app time in five 5-second steps; the guide shows the remaining
		// seconds after the colon.
		advance(25);
		// online already, but success is taken only after 30 s of the countdown
		assertTrue(device("50000104").isOnline(app));
		assertEquals(str(R.string.ui_binddevice_step3_guide_a1_ing) + ":95" + str(R.string.ui_binddevice_step3_guide), text(R.id.guideText));
		assertEquals(str(R.string.sensor_conf_btn), text(R.id.btnFinishTv));
		// Ten more seconds pass the 30 s mark, so the success text and the Done button appear.
		advance(10);
		assertEquals(str(R.string.ui_binddevice_step3_guide_a1_success), text(R.id.guideText));
		assertEquals(str(R.string.ui_binddevice_step3_btn_done), text(R.id.btnFinishTv));

		view(R.id.btnFinish).performClick();
		host.settle(5000);
		// After Done, the home fragment must be in front and some visible TextView must contain
		// the id.
		advance(5);
		assertSame(HomeFragment.getInstance(), front());
		assertTrue(shows(host.getActivity().getWindow().getDecorView(), "50000104"));
		// The detail request refreshes the handler's copy, whose CityName must be the saved city.
		host.request("data!doViewDetail", 0, bundle("DEVICEID", "50000104"));
		assertEquals("深圳市", device("50000104").getParam().get("CityName"));
	}

	@Test
	public void everySeriesPairsThroughItsOwnScreensWithItsCommand() {
		start("13800080005", "home");
		// Each row holds the id, the screen the submit opens, the screen that sends the pairing
		// request and the command that request names; for example 75000105 opens
		// BindA1sStep1Fragment and pairs with 010105, while 76000105 goes through
		// BindAStep2Fragment and pairs with 010108.
		Object[][] series = {
				{"75000105", BindA1sStep1Fragment.class, BindAStep3Fragment.class, "010105"},
				{"72000105", BindA1sStep1Fragment.class, BindAStep3Fragment.class, "010105"},
				{"70000105", BindA1sStep1Fragment.class, BindAStep3Fragment.class, "010105"},
				{"50000105", BindAStep2Fragment.class, BindAStep3Fragment.class, "010105"},
				{"41000105", BindAStep2Fragment.class, BindAStep3Fragment.class, "010105"},
				{"73000191", BindAStep2Fragment.class, BindAStep3Fragment.class, "010108"},
				{"76000105", BindAStep2Fragment.class, BindAStep3Fragment.class, "010108"},
				{"77000105", BindAStep2Fragment.class, BindAStep3Fragment.class, "010108"},
				{"78000105", BindAStep2Fragment.class, BindAStep3Fragment.class, "010108"},
				{"80000105", BindAStep2Fragment.class, BindAStep3Fragment.class, "010105"},
				{"40000105", BindA1PlusStep2Fragment.class, BindA1PlusStep3Fragment.class, "010105"},
				{"10000105", BindRStep2Fragment.class, BindRStep3Fragment.class, "010105"},
				{"3000C350", BindRStep2Fragment.class, BindRStep3Fragment.class, "010108"},
				{"60000105", BindI2Step2Fragment.class, BindI2Step3Fragment.class, "010105"},
				{"20000105", BindE1ProStep2Fragment.class, BindE1ProStep3Fragment.class, "010105"}};
		// All series bind in turn to one account; each ends on the home fragment, where
		// openRegister finds its row again.
		for (Object[] s : series) {
			String id = (String) s[0];
			openRegister();
			submit(id);
			// assertSame on Class objects checks the exact fragment class, with the id as failure
			// message.
			assertSame(id, s[1], front().getClass());
			if (front() instanceof BindA1sStep1Fragment) {
				// the password screen; step 3 then sends at once
				((EditText) view(R.id.wifiPasswdEdit)).setText("pw-" + id);
				view(R.id.btnFinish).performClick();
				host.settle(3000);
				toStep3();
			} else {
				toStep3();
				((EditText) view(R.id.wifiPasswdEdit)).setText("pw-" + id);
				view(R.id.btnFinish).performClick();
				host.settle(3000);
			}
			assertSame(id, s[2], front().getClass());
			// On either path the pairing request names the row's command and carries "pw-" plus
			// the id.
			Bundle pair = lastRequest("010105", "010108");
			assertEquals(id, s[3], pair.getString("name"));
			assertEquals(id, "pw-" + id, pair.getString("passwd"));
			AppHost.sleep(Long.getLong("stubserver.pairDelayMs") + 100);
			// 35 s exceeds the 30 s the countdown needs before success, so Done shows.
			advance(35);
			assertEquals(id, str(R.string.ui_binddevice_step3_btn_done), text(R.id.btnFinishTv));
			assertTrue(id, device(id).isOnline(app));
			view(R.id.btnFinish).performClick();
			host.settle(5000);
			assertSame(id, HomeFragment.getInstance(), front());
		}
	}

	@Test
	public void aDeviceThatNeverJoinsFailsAndACancelledWaitEndsAfterTheFullTimeout() {
		// A null ssid leaves the WifiInfo's SSID unset.
		start("13800080006", null);
		openRegister();
		submit("50000106");
		toStep3();
		((EditText) view(R.id.wifiPasswdEdit)).setText("pw-106");
		view(R.id.btnFinish).performClick();
		host.settle(3000);
		// After 125 s of app time the device is not online, and the failure hint and retry button
		// show.
		advance(125);
		assertEquals(str(R.string.ui_binddevice_step3_hint_fail), text(R.id.guideText));
		assertEquals(str(R.string.sensor_conf_btn), text(R.id.btnFinishTv));
		assertFalse(device("50000106").isOnline(app));

		// tries whose wait dialog is cancelled get one 180 s from the last before it gives up
		for (int i = 0; i < 2; i++) {
			view(R.id.btnFinish).performClick();
			host.settle(3000);
			ShadowDialog.getLatestDialog().cancel();
			host.settle(1000);
		}
		// 170 s after the last retry the normal step 3 image remains; 15 s more makes 185 s, past
		// 180, and the failure image and retry button appear.
		advance(170);
		assertEquals(R.drawable.guide_a_step3, image(R.id.guideImage));
		advance(15);
		assertEquals(R.drawable.guide_a_step3_fail, image(R.id.guideImage));
		assertEquals(str(R.string.sensor_conf_btn), text(R.id.btnFinishTv));
	}

	@Test
	public void anA1sThatNeverJoinsCountsDownThirtySecondsThenGoesBack() {
		start("13800080007", null);
		openRegister();
		// A 75 id opens the A1s password screen directly, so the password is typed before toStep3.
		submit("75000107");
		((EditText) view(R.id.wifiPasswdEdit)).setText("pw-107");
		view(R.id.btnFinish).performClick();
		host.settle(3000);
		toStep3();
		advance(5);
		// Five seconds into the 30 s countdown, the guide shows 25 left.
		assertEquals(str(R.string.ui_binddevice_step3_guide_a1_ing) + ":25" + str(R.string.ui_binddevice_step3_guide), text(R.id.guideText));
		// Thirty more seconds end the countdown without the device online, and the flow is back on
		// step 2.
		advance(30);
		assertTrue(front() instanceof BindAStep2Fragment);
		assertFalse(device("75000107").isOnline(app));
	}

	@Test
	public void leavingStep3StopsPairingAndLocation() {
		start("13800080008", "home");
		openRegister();
		submit("50000108");
		toStep3();
		// Step 3 starts the application's location client.
		assertTrue(((SHApplication) app).mLocationClient.isStarted());
		((EditText) view(R.id.wifiPasswdEdit)).setText("pw-108");
		view(R.id.btnFinish).performClick();
		host.settle(3000);
		// Broadcasts from the pairing start are cleared, so the requests found below come from the
		// back press.
		shadowOf(app).clearBroadcastIntents();
		view(R.id.titleLeftBtn).performClick();
		host.settle(3000);

		assertTrue(front() instanceof BindAStep2Fragment);
		// Leaving sends 010106, 010109 and a WG_1_2_3 request of type 2, and stops the location
		// client.
		assertNotNull(lastRequest("010106"));
		assertNotNull(lastRequest("010109"));
		assertEquals(2, lastRequest("WG_1_2_3").getInt("type"));
		assertFalse(((SHApplication) app).mLocationClient.isStarted());
		// 600 ms of real time is past the default 300 ms pairing delay, and the device is still
		// offline.
		AppHost.sleep(600);
		assertFalse(device("50000108").isOnline(app));
	}

	@Test
	public void pairingNeedsWifiAndAPassword() {
		start("13800080009", null);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile data replaces the Wi-Fi network that start set.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		openRegister();
		submit("50000109");
		Dialog before = ShadowDialog.getLatestDialog();
		view(R.id.nextBtn).performClick();
		host.settle(1000);
		assertEquals(str(R.string.hint_no_wifi), ShadowToast.getTextOfLatestToast());
		// Without Wi-Fi, Next gives a toast and no new dialog: the latest dialog is still the one
		// from before the click.
		assertSame(before, ShadowDialog.getLatestDialog());

		// Wi-Fi with SSID "home" again, so step 2 can move on.
		wifi("home");
		toStep3();
		((EditText) view(R.id.wifiPasswdEdit)).setText("");
		view(R.id.btnFinish).performClick();
		host.settle(1000);
		assertEquals(str(R.string.hint_input_wifi_password), ShadowToast.getTextOfLatestToast());
		// An empty password gets a toast and no 010105 or 010108 request.
		assertNull(lastRequest("010105", "010108"));
	}

	// ------------------------------------------------------------------ helpers

	/** Wi-Fi as the active network (ssid null: connected, name unknown), the app launched and an account logged in. */
	private void start(String phone, String ssid) {
		// Network shadows are set before launch, so the app sees Wi-Fi from its first screen.
		wifi(ssid);
		host = new AppHost();
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn(phone, "123456");
	}

	private void wifi(String ssid) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		// A fresh WifiInfo; the SSID is set only when one is given.
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (ssid != null) {
			shadowOf(info).setSSID(ssid);
		}
		shadowOf(wm).setConnectionInfo(info);
	}

	/** The add-device page's row (logged in: "add a device"). */
	private void openRegister() {
		// The static scan result outlives activities and tests in the same JVM, so it is reset
		// before each register page.
		ScanActivity.scanRes = "";
		view(R.id.loginRl).performClick();
		host.settle(3000);
		assertTrue(front() instanceof DeviceRegFragment);
	}

	private EditText submit(String id) {
		// Clearing first makes lastRequest see only requests sent by this submit or later.
		shadowOf(app).clearBroadcastIntents();
		EditText field = (EditText) view(R.id.uiSensor2D);
		field.setText(id);
		view(R.id.uiSensorSubmit).performClick();
		host.settle(5000);
		// The field is returned so callers can read its error.
		return field;
	}

	/** Step 2's next button and its dialog's confirm button. */
	private void toStep3() {
		shadowOf(app).clearBroadcastIntents();
		view(R.id.nextBtn).performClick();
		host.settle(1000);
		// Step 2's Next opens a SweetAlert dialog whose confirm button leads to step 3.
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		host.settle(3000);
	}

	/** Runs the app's clock in steps of the detail polling, letting each reply arrive. */
	private void advance(int seconds) {
		// Steps of at most 5 s, each followed by settle so background replies land before the
		// next; advance(12) idles 5, 5, then 2 s, unlike AppHost.advance, which moves one second
		// at a time.
		for (int s = 0; s < seconds; s += 5) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Math.min(5, seconds - s)));
			host.settle(3000);
		}
	}

	private Bundle lastRequest(String... names) {
		// Walks every recorded broadcast in order, overwriting, so the last one whose "name"
		// matches any given name wins; null when none does.
		Bundle found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			Bundle b = i.getBundleExtra("action");
			if (b != null && "com.hw.smarthome.ui.UIActivity".equals(i.getAction())) {
				for (String n : names) {
					if (n.equals(b.getString("name"))) {
						found = b;
					}
				}
			}
		}
		return found;
	}

	private DevicePO device(String id) {
		DevicePO po = ServerDeviceHandler.getInstance(app).getDevicePO(id);
		if (po == null) {
			// With no copy in the handler, one detail request is sent and the handler read again,
			// which can still give null.
			host.request("data!doViewDetail", 0, bundle("DEVICEID", id));
			po = ServerDeviceHandler.getInstance(app).getDevicePO(id);
		}
		return po;
	}

	private Fragment front() {
		// The fragment in R.id.mainFragment of the front activity; the cast needs a
		// FragmentActivity in front.
		return ((FragmentActivity) host.getActivity()).getSupportFragmentManager().findFragmentById(R.id.mainFragment);
	}

	private View view(int id) {
		// Looks in the front fragment's view first, else the whole window; if the id is not found
		// there, the activity's own lookup is tried.
		View root = front() != null && front().getView() != null ? front().getView() : host.getActivity().getWindow().getDecorView();
		View v = root.findViewById(id);
		return v != null ? v : host.getActivity().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int image(int id) {
		// Robolectric records which resource a drawable came from, so images are compared by
		// drawable id.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	private String str(int res) {
		return app.getString(res);
	}

	private static Bundle bundle(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}

	private static boolean shows(View v, String text) {
		// A view that is not VISIBLE cuts off its whole subtree from the search.
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Depth-first substring match on any TextView.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Bitmap qr(String text) throws Exception {
		// A 240 by 240 QR matrix of the text.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				// Set cells become black and the others white, one pixel at a time.
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return b;
	}
}
