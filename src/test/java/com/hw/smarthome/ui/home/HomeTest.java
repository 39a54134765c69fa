/*
 * Robolectric tests of the home screen. launch leaves HomeFragment in mainFragment with push
 * enabled, and tab returns the pager's page index and the title text in one string, so each tap is
 * checked against both. The tests cover the tab pages in the default and zh-rCN locales, where the
 * weather and map tabs shift the indices. They also cover the account button logged out and in, a
 * login from More that returns to the same activity and leaves a record on the server, and the
 * three steps of the back key on Home.
 */
package com.hw.smarthome.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.po.AppUserPO;
import com.hw.smarthome.po.UserBasePO;
import com.hw.smarthome.ui.func.about.AboutFragment;
import com.hw.smarthome.ui.func.accoutmgr.AccountMgrFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private final AppHost host = new AppHost();
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		AppHost.shutdown();
		// a new process starts outside the account page
		AccountMgrFragment.isInAccount = false;
	}

	private FragmentActivity launch() {
		host.launch();
		host.settle(5000);
		return (FragmentActivity) host.getActivity();
	}

	/** Taps a tab and returns the page the pager shows and the title. */
	private String tab(Activity a, int id) {
		a.findViewById(id).performClick();
		host.settle(2000);
		return ((ViewPager) a.findViewById(R.id.homePager)).getCurrentItem() + " "
				+ ((TextView) a.findViewById(R.id.titleTxt)).getText();
	}

	@Test
	public void startPutsHomeInPlaceRegistersPushAndEachTabShowsItsPage() {
		FragmentActivity a = launch();
		assertSame(HomeFragment.getInstance(), a.getSupportFragmentManager().findFragmentById(R.id.mainFragment));
		assertTrue(PushManager.isPushEnabled(app));
		// In the default locale More is page 1 and the device tab is page 0.
		assertEquals("1 More", tab(a, R.id.homeMoreLv));
		assertEquals("0 Add device", tab(a, R.id.homeMyDeviceLv));

		// logged out, the title's account button asks to log in
		a.findViewById(R.id.titleLeftBtn).performClick();
		assertEquals(app.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void inChinaTheWeatherAndMapTabsShowTheirPagesToo() {
		FragmentActivity a = launch();
		// In zh-rCN the pages run: weather 0, the two map pages 1 and 2, device 4 and More 5.
		assertEquals("0 " + app.getString(R.string.ui_home_show_title), tab(a, R.id.homeWeatherMgrLv));
		tab(a, R.id.homeMapMrgLv);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.homePager)).getCurrentItem());
		// The map tab shows homeTitleLy and makes titleTxt invisible rather than gone;
		// homeTitle2Txt in that layout switches to page 2.
		assertEquals(View.VISIBLE, a.findViewById(R.id.homeTitleLy).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.titleTxt).getVisibility());
		tab(a, R.id.homeTitle2Txt);
		assertEquals(2, ((ViewPager) a.findViewById(R.id.homePager)).getCurrentItem());
		assertEquals("5 " + app.getString(R.string.ui_more_title), tab(a, R.id.homeMoreLv));
		assertEquals("4 " + app.getString(R.string.ui_home_bind_title), tab(a, R.id.homeMyDeviceLv));
	}

	@Test
	public void loggedInTheAccountButtonOpensTheAccountPage() {
		FragmentActivity a = launch();
		host.signUpAndLogIn("13900001401", "123456");
		host.addDevice("76001401");
		// With a device bound, the device tab lands on page 2, titled "My devices".
		assertEquals("2 My devices", tab(a, R.id.homeMyDeviceLv));
		a.findViewById(R.id.homeMoreLv).performClick();
		// On More, the account button is the title's left button.
		a.findViewById(R.id.titleLeftBtn).performClick();
		host.settle(2000);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainFragment) instanceof AccountMgrFragment);
	}

	@Test
	public void aLoginFromMoreReturnsToHomeAndIsRecordedOnTheServer() throws Exception {
		FragmentActivity a = launch();
		AppUserPO user = new AppUserPO();
		user.setPhoneNo("13900001402");
		user.setPassword("123456");
		user.setName("Dora");
		user.setCountryCode("86");
		user.setBaseInfo(new UserBasePO());
		Bundle register = new Bundle();
		register.putSerializable("APPUSERPO", user);
		// Registers the account through the app so that a login can follow; the AppUserPO travels
		// serialized under APPUSERPO, and its name is checked in More's header later.
		host.request("WG_1_1_4_2", 0, register);
		a.findViewById(R.id.homeMoreLv).performClick();
		a.findViewById(R.id.userIconIv).performClick();
		host.settle(3000);
		// The login screen is a separate activity, returned by getActivity while it is in front.
		Activity login = host.getActivity();
		((EditText) login.findViewById(R.id.userNameTv)).setText("13900001402");
		((EditText) login.findViewById(R.id.passEt)).setText("123456");
		login.findViewById(R.id.enterLl).performClick();
		host.settle(5000);

		// the one main screen comes back with Home and the user in More's header
		assertSame(a, host.getActivity());
		assertSame(HomeFragment.getInstance(), a.getSupportFragmentManager().findFragmentById(R.id.mainFragment));
		assertEquals("Dora", ((TextView) a.findViewById(R.id.usernameTV)).getText().toString());

		// crash!list is read from the server named by the smarthome.server property.
		InputStream in = new URL(System.getProperty("smarthome.server") + "/smart/hwmobile/smart/crash!list").openStream();
		JsonArray records = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
		in.close();
		JsonObject last = null;
		// The loop keeps the last record whose ma008 matches, so earlier records for the phone are
		// passed over; if none matches, last stays null and the next line fails.
		for (JsonElement record : records) {
			if ("13900001402".equals(record.getAsJsonObject().get("ma008").getAsString())) {
				last = record.getAsJsonObject();
			}
		}
		assertEquals("10", last.get("ma011").getAsString());
		assertEquals("com.hw.smarthome", last.get("ma005").getAsString());
	}

	private void back(Activity a) {
		// onKeyDown is called directly, then the looper is idled so that posted work and toasts
		// show up.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backPopsAPageThenOnHomeHintsAndThenGoesToTheLauncher() {
		FragmentActivity a = launch();
		a.findViewById(R.id.homeMoreLv).performClick();
		a.findViewById(R.id.aboutTr).performClick();
		host.settle(2000);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainFragment) instanceof AboutFragment);

		back(a);
		assertSame(HomeFragment.getInstance(), a.getSupportFragmentManager().findFragmentById(R.id.mainFragment));
		// The first back pops About to Home with no toast; the second only shows the exit hint;
		// the third starts the HOME intent without finishing the activity.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		back(a);
		assertEquals(app.getString(R.string.ui_exit_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		back(a);
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(!a.isFinishing());
	}
}
