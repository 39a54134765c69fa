/*
 * Robolectric test of the camera flow from a device page. It opens CamActivity, fakes the camera's
 * result with a solid-colour bitmap, and checks that the shown photo was drawn on and then offered
 * for sharing. Native graphics mode makes getPixel return the pixels actually drawn, and the test
 * runs in the zh-rCN locale with the geocoder shadow.
 */
package com.hw.smarthome.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.ui.devicemgr.DevicePages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = DevicePages.CityGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CamTest {

	private final DevicePages pages = new DevicePages();

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	@Test
	public void aPhotoFromTheCameraGetsTheDeviceAndWeatherDataAndIsShared() {
		DevicePages.locate();
		pages.myDevices("13900000401", "76000401");
		pages.openRow(0);
		pages.find(R.id.uiHomeCam).performClick();
		pages.host.settle(5000);
		Activity cam = pages.host.getActivity();
		assertTrue(cam instanceof CamActivity);
		// CamActivity starts the camera itself, so the first activity it asked a result from must
		// be the image capture.
		Intent capture = shadowOf(cam).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 120, 200));
		Intent result = new Intent();
		// The photo goes back in the "data" extra, where the image capture action puts its small
		// bitmap.
		result.putExtra("data", photo);
		shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, result);

		Bitmap shown = ((BitmapDrawable) ((ImageView) cam.findViewById(R.id.camPhotoIv)).getDrawable()).getBitmap();
		assertEquals(400, shown.getWidth());
		// the data is written at the bottom of the photo, the top stays as taken
		assertEquals(photo.getPixel(200, 10), shown.getPixel(200, 10));
		assertNotEquals(photo.getPixel(5, 295), shown.getPixel(5, 295));
		Intent chooser = shadowOf(cam).getNextStartedActivity();
		// The share goes through a chooser, so the ACTION_SEND intent is the one wrapped in its
		// EXTRA_INTENT, and its stream must point at a non-empty file.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}
}
