/*
 * Drives an A6 firmware update through the app's own pages. A settings row opens the version page.
 * Its update button either shows a toast or opens a progress popup, and progress replies pushed
 * through the service move that popup's bar and percentage. The helpers share one AppHost, so
 * start must run before any other helper. Each helper that reads views looks only at the fragment
 * in front. Every page change goes through MainAcUtils and is followed by settle, so the new page
 * has loaded before its views are read.
 */
package com.hw.smarthome.ui.devicemgr.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.SettingFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** An A6's firmware update, opened from its settings page. */
@RunWith(RobolectricTestRunner.class)
public class A6UpdateTest {

	/**
	 * Used for resource strings and for the shadow that records toasts and popup windows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by start and read by every other helper; tearDown shuts the host down after each test.
	 */
	private AppHost host;

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	@Test
	public void firmwareUpdateShowsItsProgressThenTheNewVersionAndNeedsTheDeviceOnline() {
		start("13800080102", "76000102", true);
		addDevice("76000202", true);
		// Added without pairing, so it stays offline; the first section depends on that.
		addDevice("76000302", false);

		// an offline device: a toast, no update
		settingsRow("76000302", R.id.ui_setting_SoftVer);
		host.advance(5);
		assertEquals("1.2.3", text(R.id.versionTv));
		view(R.id.updateBtn).performClick();
		host.settle(3000);
		assertEquals(app.getString(R.string.ui_a6isOnline_toast), ShadowToast.getTextOfLatestToast());
		// No popup has been shown yet in this test, so null proves the offline tap opened none.
		assertNull(shadowOf(app).getLatestPopupWindow());

		// the update as the device makes it
		back();
		// Two pops: first the version page, then the settings page that settingsRow pushed.
		back();
		settingsRow("76000102", R.id.ui_setting_SoftVer);
		host.advance(5);
		assertEquals("1.2.3", text(R.id.versionTv));
		assertEquals("1.2.4", text(R.id.newVersionTv));
		assertEquals("1.0.0", text(R.id.hardVerVersionTv));
		view(R.id.updateBtn).performClick();
		host.settle(3000);
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// The update gets real time to finish, then the app clock is moved on so the page applies
		// the result.
		AppHost.sleep(3200);
		host.advance(5);
		View content = pop.getContentView();
		assertEquals("100%", ((TextView) content.findViewById(R.id.percentTv)).getText().toString());
		assertEquals(app.getString(R.string.ui_a6upgrade_success_tv), ((TextView) content.findViewById(R.id.predictTv)).getText().toString());
		assertEquals("1.2.4", text(R.id.versionTv));
		// The finished popup closes on its own shortly after; two more steps of the clock are
		// enough.
		host.advance(2);
		assertFalse(pop.isShowing());
		// tapped again on the same page: the new version is the latest, no second update
		view(R.id.updateBtn).performClick();
		host.settle(1000);
		assertEquals(app.getString(R.string.ui_a6update_toast), ShadowToast.getTextOfLatestToast());
		// The latest popup is still the first one, so the second tap opened no new window.
		assertSame(pop, shadowOf(app).getLatestPopupWindow());
		// Re-fetching the detail shows that the device record itself now reports the new software
		// version.
		host.request("data!doViewDetail", 0, bundle("DEVICEID", "76000102"));
		assertEquals("00010204", device("76000102").getParam().get("SoftVer"));
		// opened again: nothing newer to install
		back();
		// After one back the settings page is in front, so its row is clicked directly rather than
		// through settingsRow.
		view(R.id.ui_setting_SoftVer).performClick();
		host.settle(3000);
		host.advance(1);
		assertEquals("1.2.4", text(R.id.versionTv));
		view(R.id.updateBtn).performClick();
		host.settle(1000);
		assertEquals(app.getString(R.string.ui_a6update_toast), ShadowToast.getTextOfLatestToast());
		AppHost.sleep(3200);
		// After another wait as long as the first update took, a fresh fetch shows the offline
		// device's SoftVer as 00010203, not 00010204, so no tap updated it.
		assertEquals("00010203", detail("76000302").getParam().get("SoftVer"));

		// the progress arithmetic: a point added before truncating, other devices ignored, the whole file ends it
		back();
		back();
		// The second paired device is still on the old version, so it gets a fresh update whose
		// popup is then fed progress replies by hand.
		settingsRow("76000202", R.id.ui_setting_SoftVer);
		host.advance(5);
		view(R.id.updateBtn).performClick();
		host.settle(3000);
		pop = shadowOf(app).getLatestPopupWindow();
		content = pop.getContentView();
		progress("76000202", "250000", "100000");
		// Worked number: 100000 of 250000 bytes is exactly 40%, yet the page shows 41%.
		assertEquals("41%", ((TextView) content.findViewById(R.id.percentTv)).getText().toString());
		ProgressBar bar = (ProgressBar) content.findViewById(R.id.downloadPb);
		// The bar counts in thousands here: a size of 250000 gives a max of 250, and an offset of
		// 100000 gives a progress of 100.
		assertEquals(250, bar.getMax());
		assertEquals(100, bar.getProgress());
		// A reply for a device id that has no open update leaves the bar where it was.
		progress("76000999", "250000", "200000");
		assertEquals(100, bar.getProgress());
		progress("76000202", "250000", "250000");
		assertEquals("100%", ((TextView) content.findViewById(R.id.percentTv)).getText().toString());
		// The popup's close is timed on the main looper, so idling 2 s of its clock is enough to
		// see it gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(pop.isShowing());
	}

	// ------------------------------------------------------------------ helpers

	/** Logged in with an A6 bound (and online when paired), its detail loaded as the device pages load it. */
	private void start(String phone, String deviceId, boolean paired) {
		host = new AppHost();
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn(phone, "123456");
		addDevice(deviceId, paired);
	}

	private void addDevice(String deviceId, boolean paired) {
		// Paired devices go through the host's own add. The others are only registered by two raw
		// requests, which leaves them offline.
		if (paired) {
			host.addDevice(deviceId);
		} else {
			host.request("010102", 0, bundle("sensorId", deviceId));
			host.request("010103", 0, null);
		}
		// Each device's detail is fetched once, so ServerDeviceHandler holds its DevicePO before
		// any page asks for it.
		host.request("data!doViewDetail", 0, bundle("DEVICEID", deviceId));
	}

	private void back() {
		MainAcUtils.backFragment(((FragmentActivity) host.getActivity()).getSupportFragmentManager());
		host.settle(3000);
	}

	/**
	 * Unlike device, this fetches the detail afresh first, so the record returned reflects the
	 * latest server state.
	 */
	private DevicePO detail(String id) {
		host.request("data!doViewDetail", 0, bundle("DEVICEID", id));
		return device(id);
	}

	/** The device's settings page, as its detail page opens it, then one of its rows. */
	private void settingsRow(String deviceId, int row) {
		SettingFragment settings = SettingFragment.getInstance();
		settings.setArguments(bundle("DEVICEID", deviceId));
		MainAcUtils.changeFragmentWithBack(((FragmentActivity) host.getActivity()).getSupportFragmentManager(), settings);
		host.settle(3000);
		// Checking visibility first makes a hidden row fail plainly, instead of producing a click
		// that does nothing.
		assertEquals(View.VISIBLE, view(row).getVisibility());
		view(row).performClick();
		host.settle(3000);
	}

	/** A progress reply as the service hands it on (ServerUpdateProgressHandler's fields). */
	private void progress(String deviceId, String size, String offset) {
		// Carries only the fields that the progress handler reads; CreateTime is stamped with the
		// current time.
		Bundle data = new Bundle();
		data.putString("DEVICEID", deviceId);
		data.putString("FileSize", size);
		data.putString("FileOffset", offset);
		data.putString("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		SmartHomeService.send2Activity(app, data, "WG_1_4_20_3", 0, true, "");
		// The page receives the reply through the main looper, so the looper is idled before any
		// assertion reads the popup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the cached record only; call detail, or request data!doViewDetail, first to get fresh
	 * values.
	 */
	private DevicePO device(String id) {
		return ServerDeviceHandler.getInstance(app).getDevicePO(id);
	}

	private Fragment front() {
		return ((FragmentActivity) host.getActivity()).getSupportFragmentManager().findFragmentById(R.id.mainFragment);
	}

	/**
	 * Looks only inside the front fragment, so after a back the same ids resolve to the page now
	 * in front.
	 */
	private View view(int id) {
		return front().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static Bundle bundle(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}
}
