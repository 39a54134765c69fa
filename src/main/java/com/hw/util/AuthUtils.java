/*
 * Asks for external-storage access at runtime when it has not been granted yet.
 */
package com.hw.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class AuthUtils {

	private static final int REQUEST_STORAGE = 200;

	/**
	 * 没有存储权限时向用户申请（读写外部存储）。
	 */
	public static void granteStorageAuth(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Only the write permission is checked, but read and write are both requested; the
			// answer arrives in the Activity's onRequestPermissionsResult with request code 200.
			ActivityCompat.requestPermissions(activity, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_STORAGE);
		}
	}
}
