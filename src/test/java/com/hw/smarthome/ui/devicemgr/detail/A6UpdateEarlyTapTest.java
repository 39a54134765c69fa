/*
 * Opens an A6's update page with the device's current version in its arguments and taps update at
 * once, before the server has sent the latest version. Host time and real time then pass until the
 * install finishes. The progress popup must then read 100% and the page the new version, "1.2.4".
 */
package com.hw.smarthome.ui.devicemgr.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.ui.util.MainAcUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** An A6's update page, as its detail page opens it, tapped before the server's latest version has come. */
@RunWith(RobolectricTestRunner.class)
public class A6UpdateEarlyTapTest {

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	@Test
	public void updateTappedBeforeTheLatestVersionCameInstallsIt() {
		AppHost host = new AppHost();
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn("13800080103", "123456");
		host.addDevice("76000103");
		Bundle args = new Bundle();
		args.putString("DEVICEID", "76000103");
		// The device's detail is loaded before the page opens, so the page can find the device.
		host.request("data!doViewDetail", 0, args);
		// The same bundle already holds DEVICEID; VERSION is added to it for the page.
		args.putString("VERSION", "00010203");
		A6UpdateFragment page = A6UpdateFragment.getInstance();
		page.setArguments(args);
		MainAcUtils.changeFragmentWithBack(((FragmentActivity) host.getActivity()).getSupportFragmentManager(), page);
		// Only the main looper is idled, not settle, so the tap comes before the latest-version
		// reply.
		shadowOf(Looper.getMainLooper()).idle();
		page.getView().findViewById(R.id.updateBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		host.settle(3000);
		// The install waits on both host time and the real clock, so host time, a real sleep of
		// 3200 ms and more host time are passed in turn.
		host.advance(4);
		AppHost.sleep(3200);
		host.advance(5);
		// The progress is read from the popup window shown last.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("100%", ((TextView) content.findViewById(R.id.percentTv)).getText().toString());
		assertEquals("1.2.4", ((TextView) page.getView().findViewById(R.id.versionTv)).getText().toString());
	}
}
