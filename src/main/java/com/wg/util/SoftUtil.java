/*
 * Reads this app's own PackageInfo and version name.
 */
package com.wg.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的安装包信息。
 */
public class SoftUtil {

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Ln.e(e, "获取包信息异常");
			// A missing package is logged and reported as null instead of being thrown.
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Callers get an empty string, never null.
		return info == null || info.versionName == null ? "" : info.versionName;
	}
}
