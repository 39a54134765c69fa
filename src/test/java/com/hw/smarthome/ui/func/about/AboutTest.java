/*
 * Robolectric tests of the About page and the update check. Each test launches the app through
 * AppHost, lets it settle, and drives views by their ids. System properties set the versionCode
 * and versionName the server reports, before the check that reads them runs, and tearDown clears
 * both so the next test sees the default server version. The first test covers the silent check at
 * start and a tapped check against equal, older and newer codes. The second covers the start-up
 * dialog and its download intent, and the third covers the row that opens another app or its
 * download page.
 */
package com.hw.smarthome.ui.func.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own host; the static
	 * shutdown in tearDown ends it.
	 */
	private final AppHost host = new AppHost();
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		AppHost.shutdown();
		// Both properties must be cleared: the next test's start-up check would otherwise see a
		// newer version and show a dialog, and its assertNull on dialogs would fail.
		System.clearProperty("stubserver.versionCode");
		System.clearProperty("stubserver.versionName");
	}

	private FragmentActivity launch() {
		host.launch();
		// Lets the launch's start-up work run before the activity is returned, including the
		// version check the first test asserts on.
		host.settle(5000);
		return (FragmentActivity) host.getActivity();
	}

	private void openAbout(Activity a) {
		// About is reached only through the More tab, so that tab is tapped before the aboutTr
		// row.
		a.findViewById(R.id.homeMoreLv).performClick();
		a.findViewById(R.id.aboutTr).performClick();
		host.settle(2000);
	}

	@Test
	public void aboutShowsTheVersionAndTheCheckSaysUpToDateOnlyWhenAsked() {
		FragmentActivity a = launch();
		// the quiet check at start: the server has this version, nothing is said
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		openAbout(a);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainFragment) instanceof AboutFragment);
		// With no property set the page shows "Version 1.0". Codes 1 and 0 then count as not
		// newer, while 3 here and 2 in the next test count as newer.
		assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.versionText)).getText().toString());
		// the same version, then an older one on the server
		for (String serverVersion : new String[]{"1", "0"}) {
			System.setProperty("stubserver.versionCode", serverVersion);
			// Clears the toast left by the previous round, so that the assert reads this round's
			// toast and not the one from code "1".
			ShadowToast.reset();
			a.findViewById(R.id.checkText).performClick();
			host.settle(5000);
			// Equal and lower codes both give the update_latest toast and no dialog; only a higher
			// code reaches the dialog.
			assertEquals(app.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// a newer one, asked from About
		System.setProperty("stubserver.versionCode", "3");
		// The dialog's message is formatted with versionName, so the expected text is
		// update_message with "1.2"; the code "3" only decides that the dialog appears.
		System.setProperty("stubserver.versionName", "1.2");
		a.findViewById(R.id.checkText).performClick();
		host.settle(5000);
		assertEquals(app.getString(R.string.update_message, "1.2"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aNewerVersionIsOfferedAtStartWithItsDownloadLink() {
		// The properties are set before launch, so the start-up check sees code 2 and offers the
		// update without any tap.
		System.setProperty("stubserver.versionCode", "2");
		System.setProperty("stubserver.versionName", "1.1");
		FragmentActivity a = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.update_message, "1.1"), shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, so the started intent is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Only the path suffix is compared, so the assert holds for any server base; the data
		// string is the failure message, so a failure shows the actual link.
		assertTrue(download.getDataString(), download.getDataString().endsWith("/smart/apksplace/smarthome.apk"));
	}

	@Test
	public void theAppCodeRowOpensTheOtherAppOrItsDownloadPage() {
		FragmentActivity a = launch();
		openAbout(a);
		// With the other app not installed, the tap falls back to an ACTION_VIEW of the download
		// page.
		a.findViewById(R.id.wgSmartHome2dImg).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://app.example/smart/download_link.html", page.getDataString());

		// once installed, the other app itself starts
		PackageInfo other = new PackageInfo();
		other.packageName = "com.wg.smarthome";
		shadowOf(app.getPackageManager()).installPackage(other);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.wg.smarthome");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.wg.smarthome";
		info.activityInfo.name = "com.wg.smarthome.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
		a.findViewById(R.id.wgSmartHome2dImg).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals("com.wg.smarthome", started.getComponent().getPackageName());
		// The launch carries FLAG_ACTIVITY_NEW_TASK, so the other app starts in a task of its own.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
