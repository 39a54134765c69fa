/*
 * Robolectric tests of the account page and its change screens. Each test signs up and logs in
 * through AppHost, opens the page from the avatar on More, and acts on the views of whatever
 * fragment is in mainFragment. The static server helper posts straight to the server in the
 * logged-in session, so a test can change data behind the app's back or read what was stored. The
 * avatar tests hand a PNG to the page through a content URI or a camera file while coverByOtherApp
 * hides the activity. tearDown resets static flags and images that would otherwise carry into the
 * next test in the same JVM.
 */
package com.hw.smarthome.ui.func.accoutmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbezo.android.ProgressHUD;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.server.ServerUserHandler;
import com.hw.smarthome.server.constant.AppConstant;
import com.hw.smarthome.server.deal.DealWithSensor;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.util.NetUtil;
import com.hw.util.PreferenceUtil;
import com.wg.frame.constant.FrameServerConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final AppHost host = new AppHost();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by logInAndOpenAccount, or by the logout test itself, before any helper that reads the
	 * front fragment; those helpers need it non-null.
	 */
	private UIActivity ui;

	@After
	public void tearDown() {
		AppHost.shutdown();
		// what the process end clears: the account page's static flags
		AccountMgrFragment.isInAccount = false;
		UIActivity.userBm = null;
		UIActivity.userPic = null;
	}

	/** Launches the app, signs up and logs in, and opens the account page from More's avatar. */
	private void logInAndOpenAccount(String phone, String password) {
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn(phone, password);
		ui = (UIActivity) host.getActivity();
		openAccount();
	}

	private void openAccount() {
		ui.findViewById(R.id.homeMoreLv).performClick();
		ui.findViewById(R.id.userIconIv).performClick();
		host.settle(5000);
		// assertSame against getInstance checks that the exact single instance of the page is the
		// fragment in front.
		assertSame(AccountMgrFragment.getInstance(), front());
	}

	private Fragment front() {
		return ui.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
	}

	private String text(int id) {
		// Reads from the front fragment's own view rather than the activity, so the text comes
		// from the page that is actually on top.
		return ((TextView) front().getView().findViewById(id)).getText().toString();
	}

	private void back() {
		// Back here is the page's title button, not the system back key.
		front().getView().findViewById(R.id.titleLeftBtn).performClick();
		host.settle(5000);
	}

	/** Asks the server directly, in the logged-in account's session. */
	private static JsonObject server(String name, Map<String, String> params) throws Exception {
		// The session of the logged-in account is added to every call, so the server answers as
		// that account.
		params.put("USERID", SmartHomeService.getLoginUserId());
		params.put("SESSIONID", SmartHomeService.getSessionId());
		// Uses the app's own NetUtil post and server base, so the test talks to the same server as
		// the app; a reply that is not a JSON object fails at getAsJsonObject.
		String json = NetUtil.http_post(FrameServerConstant.SERVER_BASE_URI + name, params, null);
		return JsonParser.parseString(json).getAsJsonObject();
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new 8x8 RGB image has all pixels zero; encoded as PNG, it gives small, non-empty,
		// decodable bytes for the avatar uploads.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Taps the avatar and picks camera (0) or album (1) in its dialog; returns the request made. */
	private ShadowActivity.IntentForResult chooseAvatarSource(int item) {
		front().getView().findViewById(R.id.headinfo).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Items 0 and 1 are positions in the dialog's list.
		shadowOf(dialog).clickOnItem(item);
		// The page starts the camera or picker for a result; the returned record carries the
		// request intent that receiveResult must be given back.
		return shadowOf(ui).getNextStartedActivityForResult();
	}

	@Test
	public void accountPageShowsTheServersAccountAndUploadsAnAvatarFromTheAlbum() throws Exception {
		logInAndOpenAccount("13900000001", "pass001");
		assertEquals("User 13900000001", text(R.id.funcNickNameTv));
		assertEquals(app.getString(R.string.phone_no) + "13900000001", text(R.id.accuntName));

		// the e-mail changed elsewhere: WG_1_6_1_1 brings it, the next visit shows it
		Map<String, String> change = new HashMap<String, String>();
		change.put("APPUSERPO", "{\"email\":\"me@example.com\"}");
		// Changes the e-mail on the server only; the app has not fetched it at this point.
		server("WG_1_6_5_1", change);
		// The page is left and opened twice and only then checked, because the first opening's
		// fetch is what brings the change in.
		back();
		openAccount();
		back();
		openAccount();
		assertEquals("me@example.com", text(R.id.funcMailTv));

		// avatar from the album
		final ShadowActivity.IntentForResult pick = chooseAvatarSource(1);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		final Uri photo = Uri.parse("content://media/external/images/media/7");
		// Registering a stream under this URI lets the page read the picked image through the
		// content resolver.
		shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
		// A one-element array, because the anonymous Runnable can only write through a final
		// reference.
		final byte[][] saved = new byte[1][];
		// The result is delivered while the activity is covered and then returned to, as when a
		// picker app sits on top.
		host.coverByOtherApp(new Runnable() {
			@Override
			public void run() {
				shadowOf(ui).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
				// userPic is read inside the runnable, right after the result; by the next visit
				// it is null (see below).
				saved[0] = UIActivity.userPic == null ? null : readAll(UIActivity.userPic);
			}
		});

		assertTrue(saved[0] != null && saved[0].length > 0);
		assertEquals(app.getString(R.string.hint_edit_success), ShadowToast.getTextOfLatestToast());
		assertTrue(((ImageView) front().getView().findViewById(R.id.headinfo)).getDrawable() instanceof BitmapDrawable);
		JsonObject account = server("WG_1_6_1_1", new HashMap<String, String>()).getAsJsonObject("dataObject");
		// The server keeps the picture as a JSON array with one element per byte, so its size
		// equals the byte count of the saved file.
		assertEquals(saved[0].length, account.getAsJsonArray("pic").size());

		// the next visit shows the stored account and sends the picture no more
		back();
		openAccount();
		// On the next visit userPic is null and the stored picture of the same length comes from
		// the user handler, so nothing is uploaded again.
		assertNull(UIActivity.userPic);
		assertEquals("User 13900000001", text(R.id.funcNickNameTv));
		assertEquals(saved[0].length, ServerUserHandler.getInstance(app).getAppUserPO().getPic().length);
	}

	@Test
	public void aCameraPhotoIsStoredAndUploadedAsTheAvatar() throws Exception {
		logInAndOpenAccount("13900000002", "pass002");
		final ShadowActivity.IntentForResult capture = chooseAvatarSource(0);
		// the camera writes the photo to the file the page named
		final File taken = new File(AppConstant.LOCAL_PIC_URL + "picture/", AccountMgrFragment.getInstance().getTakePhotoName());
		FileOutputStream out = new FileOutputStream(taken);
		out.write(png());
		out.close();
		host.coverByOtherApp(new Runnable() {
			@Override
			public void run() {
				// A camera result carries no data intent, so the page has to read the file it
				// named.
				shadowOf(ui).receiveResult(capture.intent, Activity.RESULT_OK, null);
			}
		});

		// After the upload the page has deleted its temporary photo file.
		assertFalse(taken.exists());
		assertEquals(app.getString(R.string.hint_edit_success), ShadowToast.getTextOfLatestToast());
		JsonObject account = server("WG_1_6_1_1", new HashMap<String, String>()).getAsJsonObject("dataObject");
		assertTrue(account.getAsJsonArray("pic").size() > 0);
	}

	private void openChange(int row) {
		front().getView().findViewById(row).performClick();
		host.settle(5000);
		// One ChangeInfoFragment instance serves the name, mail and password rows; the row tapped
		// decides the form and title it shows.
		assertSame(ChangeInfoFragment.getInstance(), front());
	}

	@Test
	public void nicknameAndEmailChangesReachTheServerAndTheAccountPage() throws Exception {
		logInAndOpenAccount("13900000003", "pass003");

		openChange(R.id.funcNickNameRl);
		assertEquals(app.getString(R.string.revise_name), text(R.id.titleTxt));
		EditText name = front().getView().findViewById(R.id.accountName);
		// A lone space is refused with the show_toast_mail1 error on the field.
		name.setText(" ");
		front().getView().findViewById(R.id.chgInfoBtLl).performClick();
		assertEquals(app.getString(R.string.show_toast_mail1), String.valueOf(name.getError()));
		name.setText("Grace");
		front().getView().findViewById(R.id.chgInfoBtLl).performClick();
		// A valid name puts up the ProgressHUD at once, before settle lets the request finish.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressHUD);
		host.settle(5000);
		assertEquals(app.getString(R.string.hint_edit_success), ShadowToast.getTextOfLatestToast());
		back();
		assertEquals("Grace", text(R.id.funcNickNameTv));

		openChange(R.id.funcMailRl);
		EditText mail = front().getView().findViewById(R.id.accountMailTv);
		mail.setText("grace-at-example");
		front().getView().findViewById(R.id.chgInfoBtLl).performClick();
		// This input, which has no @ sign, is refused with show_toast_mail2, and the field is also
		// emptied.
		assertEquals(app.getString(R.string.show_toast_mail2), String.valueOf(mail.getError()));
		assertEquals("", mail.getText().toString());
		mail.setText("grace@example.com");
		front().getView().findViewById(R.id.chgInfoBtLl).performClick();
		host.settle(5000);
		back();
		assertEquals("grace@example.com", text(R.id.funcMailTv));

		// Reading back through the server shows that both changes were stored there, not only
		// shown on the page.
		JsonObject account = server("WG_1_6_1_1", new HashMap<String, String>()).getAsJsonObject("dataObject");
		assertEquals("Grace", account.get("name").getAsString());
		assertEquals("grace@example.com", account.get("email").getAsString());
	}

	@Test
	public void aNicknameTheServerRefusesIsNotReportedSaved() throws Exception {
		logInAndOpenAccount("13900000006", "pass006");
		openChange(R.id.funcNickNameRl);
		// the account logs in on another phone: this phone's session ends on the server
		Map<String, String> login = new HashMap<String, String>();
		login.put("phone", "13900000006");
		login.put("passwd", "pass006");
		// The reply is ignored; the point is that the app's session is no longer the current one.
		server("WG_1_1_2", login);
		((EditText) front().getView().findViewById(R.id.accountName)).setText("Heidi");
		front().getView().findViewById(R.id.chgInfoBtLl).performClick();
		host.settle(5000);
		// A refusal gives the same hint_net_overtime_network toast as a network failure, and the
		// page keeps the old name.
		assertEquals(app.getString(R.string.hint_net_overtime_network), ShadowToast.getTextOfLatestToast());
		back();
		assertEquals("User 13900000006", text(R.id.funcNickNameTv));
	}

	@Test
	public void passwordChangeChecksItsInputsThenLogsOutAndGoesHome() throws Exception {
		logInAndOpenAccount("13900000004", "pass004");
		openChange(R.id.funcPassWordRl);
		EditText old = front().getView().findViewById(R.id.chgPw);
		EditText newp = front().getView().findViewById(R.id.chgPwNew);
		EditText repeat = front().getView().findViewById(R.id.pwNewRepeat);

		old.setText("pass004");
		newp.setText("12345");
		repeat.setText("12345");
		front().getView().findViewById(R.id.changepwLl).performClick();
		// The five-character "12345" is refused on the new-password field with
		// login_reg_passwd_fail, before any request is made.
		assertEquals(app.getString(R.string.login_reg_passwd_fail), String.valueOf(newp.getError()));

		newp.setText("newpass4");
		repeat.setText("newpass5");
		front().getView().findViewById(R.id.changepwLl).performClick();
		// A mismatch between new and repeat shows the show_toast_2 toast instead of a field error.
		assertEquals(app.getString(R.string.show_toast_2), ShadowToast.getTextOfLatestToast());

		// a wrong old password: the server refuses, still logged in
		old.setText("wrong004");
		repeat.setText("newpass4");
		front().getView().findViewById(R.id.changepwLl).performClick();
		host.settle(5000);
		assertEquals(app.getString(R.string.hint_net_overtime_network), ShadowToast.getTextOfLatestToast());
		// A refusal by the server leaves the login in place.
		assertTrue(SmartHomeService.isLogin(app));

		old.setText("pass004");
		front().getView().findViewById(R.id.changepwLl).performClick();
		host.settle(5000);
		assertEquals(app.getString(R.string.chg_pw_success), ShadowToast.getTextOfLatestToast());
		// Only a successful change logs out; the page then returns to Home.
		assertFalse(SmartHomeService.isLogin(app));
		assertSame(HomeFragment.getInstance(), front());

		// the server takes the new password only
		Map<String, String> login = new HashMap<String, String>();
		login.put("phone", "13900000004");
		login.put("passwd", "newpass4");
		// A count of 1 means the login matched and 0 that it did not, so only the new password is
		// accepted.
		assertEquals(1, server("WG_1_1_2", login).get("count").getAsInt());
		login.put("passwd", "pass004");
		assertEquals(0, server("WG_1_1_2", login).get("count").getAsInt());
	}

	@Test
	public void logOutClearsTheSessionAndDevicesAndHomeShowsTheLoggedOutState() {
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn("13900000005", "pass005");
		// The password is stored in preferences so that the logout can be seen to empty it.
		PreferenceUtil.saveNormalData(app, "PASSWORD", "pass005");
		host.addDevice("70A15001");
		// One bound device before logout, so that its removal can be checked below.
		assertEquals(1, DealWithSensor.getSensorList(app).getSensorList().size());
		ui = (UIActivity) host.getActivity();
		openAccount();

		front().getView().findViewById(R.id.quitBtLl).performClick();
		host.settle(5000);

		assertSame(HomeFragment.getInstance(), front());
		assertFalse(SmartHomeService.isLogin(app));
		assertEquals("", PreferenceUtil.getNormalData(app, "PASSWORD"));
		// Logout nulls the sensor list, the device list and the user PO held by their handlers.
		assertNull(DealWithSensor.getSensorList(app));
		assertNull(ServerDeviceHandler.getInstance(app).getDevicePOs());
		assertNull(ServerUserHandler.getInstance(app).getAppUserPO());
		ui.findViewById(R.id.homeMoreLv).performClick();
		host.settle(1000);
		// Logged out, More's header row shows the isLogin text.
		assertEquals(app.getString(R.string.isLogin), ((TextView) ui.findViewById(R.id.onesmartdeviceIV)).getText().toString());

		// a request that needs a session goes out without one: the server refuses, nothing is stored
		host.request("WG_1_6_1_1", 0, null);
		assertNull(ServerUserHandler.getInstance(app).getAppUserPO());
	}

	private static byte[] readAll(File file) {
		try {
			return java.nio.file.Files.readAllBytes(file.toPath());
		} catch (java.io.IOException e) {
			// Runnable.run cannot throw a checked exception, so an IO failure becomes an
			// AssertionError.
			throw new AssertionError(e);
		}
	}
}
