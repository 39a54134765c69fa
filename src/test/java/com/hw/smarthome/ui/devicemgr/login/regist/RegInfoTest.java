/*
 * Tests the register screen from Login onward. Before each test, setUp fakes a ready French SIM,
 * grants both location permissions and gives GPS a current last-known fix. openRegister launches
 * the app, registers any numbers meant to be taken, and walks Login to Register. Helpers answer
 * the agreement screen and pick a dial code from the country picker. serverAccount reads back what
 * the server stored by posting a login over HTTP. The tests follow a full registration to the
 * server record, each input check in turn, and the rule that an unanswered permission request is
 * not repeated.
 */
package com.hw.smarthome.ui.devicemgr.login.regist;

import static com.hw.smarthome.ui.devicemgr.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belbezo.android.ProgressHUD;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.ui.devicemgr.login.LoginActivity;
import com.hw.smarthome.ui.devicemgr.login.LoginTest;
import com.hw.util.NetUtil;
import com.hw.util.PreferenceUtil;
import com.wg.frame.constant.FrameServerConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RegInfoTest {

	private final AppHost host = new AppHost();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// a SIM from France, and a position the location client can report
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ready SIM with country ISO "fr" is what makes the screen start on FR+33.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimCountryIso("fr");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.98);
		location.setLongitude(116.31);
		// The fix carries the current time, and its coordinates are what the register request
		// later sends.
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/** Launches the app, registers the taken phone numbers on the server and opens Register from Login. */
	private RegInfoActivity openRegister(String... taken) {
		host.launch();
		host.settle(5000);
		// Taken numbers are registered before Login opens, all with the password taken12.
		for (String phone : taken) {
			LoginTest.register(host, phone, "taken12", "Eve");
		}
		LoginActivity login = LoginTest.openLogin(host);
		login.findViewById(R.id.regTv).performClick();
		host.settle(5000);
		return (RegInfoActivity) host.getActivity();
	}

	/** Opens the agreement, taps agree or disagree and returns to the register screen. */
	private void answerAgreement(RegInfoActivity reg, int button) {
		reg.findViewById(R.id.protocolTv).performClick();
		host.settle(5000);
		Activity protocol = host.getActivity();
		assertTrue(protocol instanceof ProtocolActivity);
		assertEquals("file:///android_asset/protocol.html",
				shadowOf((WebView) protocol.findViewById(R.id.webView)).getLastLoadedUrl());
		protocol.findViewById(button).performClick();
		assertTrue(protocol.isFinishing());
		// The protocol screen's result code and intent are handed to reg by hand with
		// receiveResult, which calls reg's onActivityResult. Only after that does the host return
		// to reg.
		shadowOf(reg).receiveResult(new Intent(reg, ProtocolActivity.class), shadowOf(protocol).getResultCode(),
				shadowOf(protocol).getResultIntent());
		host.returnFromFinished();
	}

	private void pickCountry(FragmentActivity reg, String dialCode) {
		reg.findViewById(R.id.countryCodeTv).performClick();
		host.settle(1000);
		DialogFragment picker = (DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
		// Expects the picker's list to be the second child of its root view.
		ListView list = (ListView) ((ViewGroup) picker.getView()).getChildAt(1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows end with the dial code in brackets, such as "(+49)", and the first match is
			// clicked with position and id both i.
			if (String.valueOf(list.getAdapter().getItem(i)).endsWith("(" + dialCode + ")")) {
				list.performItemClick(list, i, i);
				host.settle(1000);
				return;
			}
		}
		// Fails the test when no row carries the code, rather than leaving the old one in place.
		throw new AssertionError("no country with " + dialCode);
	}

	/** What the server holds for an account: its login answer. */
	private static JsonObject serverAccount(String phone, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("passwd", password);
		// The login answer's dataObject is the account as the server holds it.
		String json = NetUtil.http_post(FrameServerConstant.SERVER_BASE_URI + "WG_1_1_2", params, null);
		return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("dataObject");
	}

	@Test
	public void registerWithThePickedCountryTheAgreementAndTheLocationThenLoginOpens() throws Exception {
		RegInfoActivity reg = openRegister();
		TextView code = reg.findViewById(R.id.countryCodeTv);
		assertEquals("FR+33", code.getText().toString());

		pickCountry(reg, "+49");
		assertEquals("DE+49", code.getText().toString());
		// the agreement screen comes and goes: the picked code stays
		answerAgreement(reg, R.id.agreeBtn);
		assertTrue(((CheckBox) reg.findViewById(R.id.choiceCb)).isChecked());
		assertEquals("DE+49", code.getText().toString());

		type(reg, R.id.nickEt, "Dora");
		type(reg, R.id.userNameEt, "15500000001");
		type(reg, R.id.passEt, "dora123");
		type(reg, R.id.passReEt, "dora123");
		reg.findViewById(R.id.finishLl).performClick();
		// The HUD is checked before settling, while the register request is still pending.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressHUD);
		host.settle(5000);

		assertTrue(reg.isFinishing());
		Activity login = host.getActivity();
		assertTrue(login instanceof LoginActivity);
		// A successful register finishes the screen and fills Login with the new account and
		// password.
		assertEquals("15500000001", ((EditText) login.findViewById(R.id.userNameTv)).getText().toString());
		assertEquals("dora123", ((EditText) login.findViewById(R.id.passEt)).getText().toString());
		assertEquals("15500000001", PreferenceUtil.getNormalData(app, "ACCOUNT"));

		JsonObject account = serverAccount("15500000001", "dora123");
		assertEquals("Dora", account.get("name").getAsString());
		// The stored country code is the picked one without its plus sign.
		assertEquals("49", account.get("countryCode").getAsString());
		JsonObject base = account.getAsJsonObject("baseInfo");
		// Latitude and longitude come from the fix set in setUp and are stored as strings.
		assertEquals("39.98", base.get("lat").getAsString());
		assertEquals("116.31", base.get("lon").getAsString());
		assertEquals("com.hw.smarthome", base.get("app").getAsString());
	}

	@Test
	public void registerChecksEachInputInTurnAndShowsTheServersRefusal() {
		RegInfoActivity reg = openRegister("15500000002");
		EditText nick = reg.findViewById(R.id.nickEt);
		EditText phone = reg.findViewById(R.id.userNameEt);
		EditText pass = reg.findViewById(R.id.passEt);
		EditText passRe = reg.findViewById(R.id.passReEt);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Finish is clicked with every field empty, and the network toast still comes first, so
		// the network check runs before all the others.
		shadowOf(cm).setActiveNetworkInfo(null);
		reg.findViewById(R.id.finishLl).performClick();
		assertEquals(app.getString(R.string.hint_net_open_network), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);

		answerAgreement(reg, R.id.disagreeBtn);
		assertFalse(((CheckBox) reg.findViewById(R.id.choiceCb)).isChecked());
		reg.findViewById(R.id.finishLl).performClick();
		// With the agreement refused, the click stops at the agreement check before any field is
		// validated.
		assertEquals(app.getString(R.string.login_regist_protocal_fail), ShadowToast.getTextOfLatestToast());
		answerAgreement(reg, R.id.agreeBtn);

		// A nickname of only spaces is refused.
		type(reg, R.id.nickEt, "  ");
		reg.findViewById(R.id.finishLl).performClick();
		assertEquals(app.getString(R.string.login_reg_nick_fail), String.valueOf(nick.getError()));

		type(reg, R.id.nickEt, "Eve");
		// A five-digit number is refused as a phone number.
		type(reg, R.id.userNameEt, "12345");
		reg.findViewById(R.id.finishLl).performClick();
		assertEquals(app.getString(R.string.login_reg_username_fail), String.valueOf(phone.getError()));

		type(reg, R.id.userNameEt, "15500000002");
		// A five-character password is refused.
		type(reg, R.id.passEt, "12345");
		reg.findViewById(R.id.finishLl).performClick();
		assertEquals(app.getString(R.string.login_reg_passwd_fail), String.valueOf(pass.getError()));

		type(reg, R.id.passEt, "taken12");
		// The repeat differs by one character, so the last check fails.
		type(reg, R.id.passReEt, "taken13");
		reg.findViewById(R.id.finishLl).performClick();
		assertEquals(app.getString(R.string.login_reg_passwd_re_fail), String.valueOf(passRe.getError()));
		// None of these failures opened the HUD, so no request was sent.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressHUD);

		// every check passes, but the phone number is taken
		type(reg, R.id.passReEt, "taken12");
		reg.findViewById(R.id.finishLl).performClick();
		host.settle(5000);
		// Once all local checks pass, the taken number is refused by the server, and the screen
		// stays open.
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertTrue(host.getActivity() == reg && !reg.isFinishing());
	}

	@Test
	public void permissionsTheUserLeavesUngrantedAreNotAskedForAgain() {
		// no position known: the screen keeps asking the service for one
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Removing the fix leaves the screen with no position, so it keeps waiting for one.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		RegInfoActivity reg = openRegister();
		ShadowActivity.PermissionsRequest asked = shadowOf(reg).getLastRequestedPermission();
		assertNotNull(asked);
		// Three rounds of two seconds give the screen time to look for a position again.
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			host.settle(1000);
		}
		// The same request object is still the latest, so no new permission request was made while
		// the screen waited.
		assertSame(asked, shadowOf(reg).getLastRequestedPermission());
	}
}
