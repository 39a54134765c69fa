/*
 * Tells whether the current configuration locale has country CN; zh_TW, or a locale with no
 * country, gives false.
 */
package com.hw.util;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

	/**
	 * 当前配置的地区是否为中国大陆（country CN）。
	 */
	public static boolean isCn(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null && "CN".equalsIgnoreCase(locale.getCountry());
	}
}
