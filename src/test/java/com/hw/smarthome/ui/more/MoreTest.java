/*
 * Exercises the More tab through the launched app: the header's login state and device count, the
 * China-only rows, the memory clean-up, the cache clear and the theme picker. Most tests start
 * with openMore, which launches, taps the More tab and sleeps out the fast-double-click window;
 * the cache test fills the cache first so the label is computed from it. Dialogs are answered
 * through the newest dialog ShadowDialog holds, and results are read from the last toast, started
 * intents and other Robolectric shadows. tearDown also resets the static
 * AccountMgrFragment.isInAccount flag, which would otherwise carry into the next test.
 */
package com.hw.smarthome.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.smarthome.ui.func.accoutmgr.AccountMgrFragment;
import com.hw.smarthome.ui.func.shop.ShopFragment;
import com.hw.smarthome.ui.more.activitys.ThemeActivity;
import com.hw.smarthome.ui.more.utils.MyUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * JUnit builds a new instance per test method, so each test gets its own host.
	 */
	private final AppHost host = new AppHost();
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		AppHost.shutdown();
		// a new process starts outside the account page
		AccountMgrFragment.isInAccount = false;
	}

	/** Launches the app and opens the More tab. */
	private FragmentActivity openMore() {
		host.launch();
		host.settle(5000);
		Activity a = host.getActivity();
		a.findViewById(R.id.homeMoreLv).performClick();
		host.settle(2000);
		// MyUtil.isFastDoubleClick keeps the last tap (real time) across tests: wait it out
		AppHost.sleep(600);
		return (FragmentActivity) a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Taps confirm on the newest dialog, so it must follow straight after the tap that opens that
	 * dialog.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
	}

	@Test
	public void headerShowsTheLoginPromptThenTheUserAndHisDeviceCount() {
		FragmentActivity a = openMore();
		assertEquals("More", text(a, R.id.titleTxt));
		assertEquals("", text(a, R.id.usernameTV));
		assertEquals(app.getString(R.string.isLogin), text(a, R.id.onesmartdeviceIV));
		// Nothing has been written to the cache in this test, so the size label reads "0B".
		assertEquals("0B", text(a, R.id.ui_more_cacheTv));
		// outside China the widget, shop and rate rows are hidden, the alarm row always
		for (int id : new int[]{R.id.ui_more_widgetTr, R.id.smallTr, R.id.big_screenTr, R.id.ui_more_alarmTr}) {
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
		}

		// The header changes without reopening the tab: the device-count broadcast updates it in
		// place.
		host.signUpAndLogIn("13900001101", "123456");
		host.addDevice("76001101");
		// the device list's reload broadcasts com.hw.update.devicesCount
		assertEquals("User 13900001101", text(a, R.id.usernameTV));
		assertEquals("1 devices", text(a, R.id.onesmartdeviceIV));

		// Tapping the avatar once logged in leads to the account page.
		a.findViewById(R.id.userIconIv).performClick();
		host.settle(2000);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainFragment) instanceof AccountMgrFragment);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void inChinaTheShopOpensInAWebPageAndRateUsOpensTheMarket() {
		FragmentActivity a = openMore();
		for (int id : new int[]{R.id.ui_more_widgetTr, R.id.smallTr, R.id.big_screenTr}) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}

		a.findViewById(R.id.smallTr).performClick();
		host.settle(2000);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainFragment) instanceof ShopFragment);
		// getLastLoadedUrl gives the URL last passed to loadUrl on the shop's web view.
		assertEquals(ServerConstant.SHOP_URL, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(app.getString(R.string.ui_shop_title), text(a, R.id.titleTxt));
		a.findViewById(R.id.titleLeftBtn).performClick();
		host.settle(2000);

		a.findViewById(R.id.big_screenTr).performClick();
		// getNextStartedActivity removes the intent it returns, so the second tap's outcome is
		// judged on its own.
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.hw.smarthome", market.getDataString());
		// no store on the phone
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.findViewById(R.id.big_screenTr).performClick();
		// With checkActivities(true), starting an intent no activity resolves fails, and the app
		// must answer with the failure toast.
		assertEquals(app.getString(R.string.ui_more_launch_market_fail), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A process record whose package list holds only its own name, with the given importance set
	 * after construction.
	 */
	private static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, 1, new String[]{name});
		p.importance = importance;
		return p;
	}

	/**
	 * The process name equals the package name, so the clean-up can match a running process to its
	 * installed app and read its flags.
	 */
	private void install(String pkg, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.processName = pkg;
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void cleanMemoryEndsOnlyOtherAppsBackgroundProcesses() {
		FragmentActivity a = openMore();
		// Of the six processes only org.other.game is another app's background process that is
		// neither system-flagged nor missing: the own app is foreground, music is visible,
		// system.ui has FLAG_SYSTEM, push belongs to this app and ghost is not installed.
		int background = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		install("org.other.game", 0);
		install("org.other.music", 0);
		install("android.system.ui", ApplicationInfo.FLAG_SYSTEM);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		processes.add(process("com.hw.smarthome", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
		processes.add(process("org.other.music", ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE));
		processes.add(process("android.system.ui", background));
		processes.add(process("org.other.game", background));
		// the app's own background process: nothing in it is ended, so it is not counted
		ActivityManager.RunningAppProcessInfo own = process("com.hw.smarthome:push", background);
		own.pkgList = new String[]{"com.hw.smarthome"};
		processes.add(own);
		// not installed: must not be taken for the app before it
		processes.add(process("ghost.process", background));
		ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(processes);

		a.findViewById(R.id.ui_more_cleanTr).performClick();
		// the clean-up runs as an AsyncTask
		for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
			AppHost.sleep(50);
			host.settle(50);
		}
		// The result toast is the string formatted with the count 1 and the freed size "0B".
		assertEquals(app.getString(R.string.clean_up_result, 1, "0B"), ShadowToast.getTextOfLatestToast());
		// getBackgroundPackage gives the package last passed to killBackgroundProcesses.
		assertEquals("org.other.game", shadowOf(am).getBackgroundPackage());
	}

	/**
	 * setLength gives the file its size without writing the bytes.
	 */
	private static void fill(File file, long size) throws Exception {
		RandomAccessFile f = new RandomAccessFile(file, "rw");
		f.setLength(size);
		f.close();
	}

	@Test
	public void clearCacheEmptiesTheCacheAndMovesTheLabelToTheNewSize() throws Exception {
		File cache = app.getCacheDir();
		new File(cache, "img").mkdirs();
		fill(new File(cache, "img/a.png"), 2 * 1024 * 1024);
		// 2 MiB plus 1 MiB 300 KiB is about 3.29 MiB, which the label shows as "3MB".
		fill(new File(cache, "b.tmp"), 1024 * 1024 + 300 * 1024);
		FragmentActivity a = openMore();
		assertEquals("3MB", text(a, R.id.ui_more_cacheTv));

		a.findViewById(R.id.ui_more_cacheTr).performClick();
		confirm();
		// Advances the main looper 1.1 s so work posted with a delay after the confirm runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("0B", text(a, R.id.ui_more_cacheTv));
		assertEquals(0, cache.list().length);
		assertEquals(app.getString(R.string.ui_more_toast_cache), ShadowToast.getTextOfLatestToast());

		// sizes with decimals or in GB are read too
		for (String shown : new String[]{"12.53MB", "1.5GB", "512KB"}) {
			fill(new File(cache, "c.tmp"), 600 * 1024);
			((TextView) a.findViewById(R.id.ui_more_cacheTv)).setText(shown);
			// As in openMore, waits so the tap is not taken as a fast double click.
			AppHost.sleep(600);
			a.findViewById(R.id.ui_more_cacheTr).performClick();
			confirm();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			assertEquals(shown, "0B", text(a, R.id.ui_more_cacheTv));
		}
	}

	@Test
	public void aChosenThemeBecomesTheDevicePagesBackground() {
		FragmentActivity a = openMore();
		a.findViewById(R.id.ui_more_themTr).performClick();
		host.settle(2000);
		Activity theme = host.getActivity();
		assertTrue(theme instanceof ThemeActivity);

		GridView grid = theme.findViewById(R.id.themeGv);
		// populateItems lays out the grid's children so getChildAt(2) exists.
		shadowOf(grid).populateItems();
		// Each adapter item is a colour int; the third one is chosen.
		int color = (Integer) grid.getAdapter().getItem(2);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(app.getString(R.string.ui_theme_saved), ShadowToast.getTextOfLatestToast());
		assertTrue(theme.isFinishing());
		// Back on the More activity once the theme page has finished.
		host.returnFromFinished();
		assertTrue(host.getActivity() == a);

		// the device pages paint their background with MyUtil.setBackground on every resume
		FrameLayout page = new FrameLayout(a);
		MyUtil.setBackground(page, a);
		assertEquals(color, ((ColorDrawable) page.getBackground()).getColor());
	}
}
