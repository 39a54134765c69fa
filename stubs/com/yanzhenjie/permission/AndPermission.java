// Stand-in for AndPermission 1.0.x: permission checks and requests over the support library's platform calls.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class AndPermission {

	private AndPermission() {
	}

	/** True when every one of the permissions is granted. */
	public static boolean hasPermission(Context context, String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static Request with(Activity activity) {
		return new Request(activity);
	}

	public static Request with(Fragment fragment) {
		return new Request(fragment);
	}
}
