/*
 * Small UI helpers: a check for a Chinese locale, a short toast, and a dp-to-pixel conversion.
 */
package com.hw.util;

import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

public class UIUtil {

	/**
	 * 当前配置的语言是否为中文（language zh）。
	 */
	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null && "zh".equalsIgnoreCase(locale.getLanguage());
	}

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dp * scale + 0.5f);
	}
}
