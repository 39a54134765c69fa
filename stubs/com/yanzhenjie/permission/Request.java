// Stand-in for AndPermission 1.0.x Request: requestCode(n).permission(...).send() asks the platform for the permissions.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public class Request {

	private final Activity mActivity;
	private final Fragment mFragment;
	private int mRequestCode;
	private String[] mPermissions = new String[0];

	Request(Activity activity) {
		mActivity = activity;
		mFragment = null;
	}

	Request(Fragment fragment) {
		mActivity = null;
		mFragment = fragment;
	}

	public Request requestCode(int requestCode) {
		mRequestCode = requestCode;
		return this;
	}

	public Request permission(String... permissions) {
		mPermissions = permissions;
		return this;
	}

	/** Asks for the permissions; the answer comes to the activity's or fragment's onRequestPermissionsResult. */
	public void send() {
		if (mFragment != null) {
			mFragment.requestPermissions(mPermissions, mRequestCode);
		} else {
			ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
		}
	}
}
