/*
 * Drives the login screens end to end through AppHost, which launches the app together with the
 * service that registers accounts and answers requests. Each test launches first, registers any
 * account it needs, then reaches Login from the More page's avatar. The tests cover a successful
 * login, the input checks and the server's refusal, the saved-account drop-down, and forgotten
 * passwords inside and outside the zh-rCN locale. The static helpers register, openLogin and type
 * are shared with the register screen's tests, and tearDown shuts the host down after every test.
 */
package com.hw.smarthome.ui.devicemgr.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belbezo.android.ProgressHUD;
import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.po.AppUserPO;
import com.hw.smarthome.po.UserBasePO;
import com.hw.smarthome.server.ServerUserHandler;
import com.hw.smarthome.server.deal.DealWithSensor;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.UIActivity;
import com.hw.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * A fresh host for each test, since JUnit makes a new instance of the class per test method.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// Runs after each test whether it passed or failed, so one test's running app does not
		// carry into the next.
		AppHost.shutdown();
	}

	/** Registers an account on the server, as the register screen does. */
	public static void register(AppHost host, String phone, String password, String name) {
		// Builds the same user object the register screen sends: country code 86 and an empty
		// base-info record. The host must already be launched so the request has a service to
		// answer it.
		AppUserPO user = new AppUserPO();
		user.setPhoneNo(phone);
		user.setPassword(password);
		user.setName(name);
		user.setCountryCode("86");
		user.setBaseInfo(new UserBasePO());
		Bundle bundle = new Bundle();
		bundle.putSerializable("APPUSERPO", user);
		// The user travels serialized in the bundle under "APPUSERPO" with the WG_1_1_4_2 request.
		host.request("WG_1_1_4_2", 0, bundle);
	}

	/** Launches the app; the running service registers accounts and answers requests. */
	private void launch() {
		host.launch();
		host.settle(5000);
	}

	private LoginActivity openLogin() {
		return openLogin(host);
	}

	/** Opens Login from More's avatar, as a logged-out user does. */
	public static LoginActivity openLogin(AppHost host) {
		// Expects the current activity to be the home screen with no one logged in. If the avatar
		// does not lead to Login, the cast below fails with ClassCastException.
		Activity home = host.getActivity();
		home.findViewById(R.id.homeMoreLv).performClick();
		home.findViewById(R.id.userIconIv).performClick();
		host.settle(5000);
		return (LoginActivity) host.getActivity();
	}

	/**
	 * Sets the text directly, with no key events, so any text watchers see one change.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@SuppressWarnings("unchecked")
	private static List<String> savedNames(Context c) throws Exception {
		// The saved names are stored as one string that string2Object turns back into a list. The
		// cast is unchecked, so a wrong stored type only shows up when an element is read.
		return (List<String>) PreferenceUtil.string2Object(PreferenceUtil.getNormalData(c, "LOGIN_USERNAME"));
	}

	@Test
	public void logInFromMoreSavesTheAccountFetchesDevicesAndOpensHomeLoggedIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		launch();
		register(host, "13800000001", "secret1", "Alice");
		LoginActivity login = openLogin();

		type(login, R.id.userNameTv, "13800000001");
		type(login, R.id.passEt, "secret1");
		login.findViewById(R.id.enterLl).performClick();
		// The dialog is taken before settling, to show the progress HUD is up while the request is
		// pending. A later assert shows it was dismissed once the answer came.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressHUD && progress.isShowing());
		host.settle(5000);

		assertTrue(login.isFinishing());
		assertTrue(host.getActivity() instanceof UIActivity);
		assertEquals("Alice", ((TextView) host.getActivity().findViewById(R.id.usernameTV)).getText().toString());
		assertFalse(progress.isShowing());
		assertTrue(SmartHomeService.isLogin(app));
		assertEquals("Alice", ServerUserHandler.getInstance(app).getAppUserPO().getName());
		// A successful login stores the account and password, and puts the account at the head of
		// the saved names.
		assertEquals("13800000001", PreferenceUtil.getNormalData(app, "ACCOUNT"));
		assertEquals("secret1", PreferenceUtil.getNormalData(app, "PASSWORD"));
		assertEquals("13800000001", savedNames(app).get(0));
		// the device list (010103) was fetched for the new session: an empty list is stored
		assertEquals(0, DealWithSensor.getSensorList(app).getSensorList().size());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void loginChecksItsInputsAndShowsTheServersRefusal() {
		Context app = RuntimeEnvironment.getApplication();
		launch();
		register(host, "13800000002", "secret2", "Bob");
		LoginActivity login = openLogin();
		EditText name = login.findViewById(R.id.userNameTv);
		EditText pass = login.findViewById(R.id.passEt);

		// no network
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored. Otherwise every later click would
		// stop at the network check.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		type(login, R.id.userNameTv, "13800000002");
		type(login, R.id.passEt, "secret2");
		login.findViewById(R.id.enterLl).performClick();
		assertEquals(app.getString(R.string.hint_net_open_network), ShadowToast.getTextOfLatestToast());
		// Without a network the click only toasts, so no request was made and the fields still
		// hold their text.
		shadowOf(cm).setActiveNetworkInfo(network);

		// empty user name, then a short password
		type(login, R.id.userNameTv, "");
		login.findViewById(R.id.enterLl).performClick();
		assertEquals(app.getString(R.string.login_reg_phone_isvalid), String.valueOf(name.getError()));
		type(login, R.id.userNameTv, "13800000002");
		type(login, R.id.passEt, "12345");
		login.findViewById(R.id.enterLl).performClick();
		assertEquals(app.getString(R.string.tv_tips_password), String.valueOf(pass.getError()));
		// Neither failed check opened the progress HUD, so no request was sent for them.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressHUD);

		// a wrong password: the server's message, still logged out, still on Login
		type(login, R.id.passEt, "wrong-password");
		login.findViewById(R.id.enterLl).performClick();
		host.settle(5000);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(SmartHomeService.isLogin(app));
		assertTrue(host.getActivity() == login && !login.isFinishing());
		// After a refused login the stored password is empty rather than the wrong one typed.
		assertEquals("", PreferenceUtil.getNormalData(app, "PASSWORD"));
	}

	@Test
	public void savedAccountsCanBePickedAndForgottenAndTheFieldsClearedAndThePasswordShown() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		launch();
		// Seeds two saved names and a remembered account, which Login copies into its fields when
		// it opens.
		PreferenceUtil.saveNormalData(app, "LOGIN_USERNAME",
				PreferenceUtil.obj2String(new java.util.LinkedList<String>(java.util.Arrays.asList("13800000003", "13800000004"))));
		PreferenceUtil.saveNormalData(app, "ACCOUNT", "13800000004");
		PreferenceUtil.saveNormalData(app, "PASSWORD", "secret4");
		LoginActivity login = openLogin();
		EditText name = login.findViewById(R.id.userNameTv);
		EditText pass = login.findViewById(R.id.passEt);
		ListView names = login.findViewById(R.id.userNameLv);
		assertEquals("13800000004", name.getText().toString());
		assertEquals("secret4", pass.getText().toString());

		// open the drop-down and pick the first saved account
		login.findViewById(R.id.userNameImg).performClick();
		assertEquals(android.view.View.VISIBLE, names.getVisibility());
		assertEquals(2, names.getAdapter().getCount());
		// getView builds a fresh row with the adapter's listeners, so clicks on it act as the real
		// list's rows would.
		android.view.View row = names.getAdapter().getView(0, null, names);
		row.findViewById(R.id.userNameTv).performClick();
		assertEquals("13800000003", name.getText().toString());
		assertEquals(android.view.View.GONE, names.getVisibility());

		// forget the second one: it leaves the list and the password is cleared
		row = names.getAdapter().getView(1, null, names);
		// Forgetting an account removes it from both the stored list and the adapter, and empties
		// the password field.
		row.findViewById(R.id.deleteImg).performClick();
		assertEquals("", pass.getText().toString());
		assertEquals(java.util.Collections.singletonList("13800000003"), savedNames(app));
		assertEquals(1, names.getAdapter().getCount());

		// show, then hide the password
		login.findViewById(R.id.passEyeImg).performClick();
		// The eye toggles between visible and hidden password input, and each click flips the
		// type.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pass.getInputType());
		login.findViewById(R.id.passEyeImg).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());

		// clear both fields
		type(login, R.id.passEt, "secret3");
		// The activity's own clear button empties both fields at once.
		login.findViewById(R.id.deleteImg).performClick();
		assertEquals("", name.getText().toString());
		assertEquals("", pass.getText().toString());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void forgottenPasswordSetsANewOneOnTheServer() {
		Context app = RuntimeEnvironment.getApplication();
		launch();
		register(host, "13800000005", "oldpass5", "Carol");
		LoginActivity login = openLogin();

		login.findViewById(R.id.forgetTv).performClick();
		host.settle(5000);
		Activity forget = host.getActivity();
		assertTrue(forget instanceof ForgetPWActivity);
		type(forget, R.id.userNameEt, "13800000005");
		type(forget, R.id.passEt, "newpass5");
		type(forget, R.id.passReEt, "newpass5");
		forget.findViewById(R.id.finishLl).performClick();
		host.settle(5000);

		assertTrue(forget.isFinishing());
		assertEquals(app.getString(R.string.login_forget_success), ShadowToast.getTextOfLatestToast());
		// the server now takes the new password
		Bundle bundle = new Bundle();
		bundle.putString("phone", "13800000005");
		bundle.putString("passwd", "newpass5");
		// Logs in straight through the host with the new password, and the logged-in state proves
		// the server took it.
		host.request("WG_1_1_2", 0, bundle);
		assertTrue(SmartHomeService.isLogin(app));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void forgottenPasswordForAnUnknownPhoneShowsTheServersMessage() {
		launch();
		LoginActivity login = openLogin();
		login.findViewById(R.id.forgetTv).performClick();
		host.settle(5000);
		Activity forget = host.getActivity();
		type(forget, R.id.userNameEt, "13899999999");
		type(forget, R.id.passEt, "newpass6");
		type(forget, R.id.passReEt, "newpass6");
		forget.findViewById(R.id.finishLl).performClick();
		host.settle(5000);

		// An unknown number gets the server's own message, and the forget screen stays open for
		// another try.
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		assertFalse(forget.isFinishing());
	}

	@Test
	public void outsideChinaForgottenPasswordShowsTheEmailHint() {
		launch();
		LoginActivity login = openLogin();
		login.findViewById(R.id.forgetTv).performClick();
		host.settle(5000);

		assertTrue(host.getActivity() == login);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
		assertEquals(login.getString(R.string.login_zf_email),
				((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
		// The confirm button closes the dialog and leaves Login in place.
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertFalse(dialog.isShowing());
	}
}
