/*
 * Helpers used across the More screens: a double-tap guard kept in static state, starting an
 * Activity from any Context, byte-count formatting, and applying the saved theme background to a
 * view.
 */
package com.hw.smarthome.ui.more.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import java.io.File;
import java.text.DecimalFormat;

public class MyUtil {

	/**
	 * 背景（主题）的设置：SharedPreferences "THEME"，
	 * "WALLPAPER_PATH" 为图片文件路径，"WALLPAPER_COLOR" 为颜色值；两者都没有时保留布局自己的背景。
	 */
	private static final String THEME_FILE = "THEME";
	private static final String WALLPAPER_PATH = "WALLPAPER_PATH";
	private static final String WALLPAPER_COLOR = "WALLPAPER_COLOR";

	private static final long DOUBLE_CLICK_INTERVAL = 500;
	/**
	 * Time of the previous call to isFastDoubleClick, shared by all callers.
	 */
	private static long lastClickTime;

	/**
	 * 与上次点击间隔不到 500 毫秒时返回 true。
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Every call stores its own time, so each tap is compared with the one before it, whether
		// or not that one counted as fast. A negative interval after a clock change counts as not
		// fast.
		long interval = now - lastClickTime;
		lastClickTime = now;
		return interval >= 0 && interval < DOUBLE_CLICK_INTERVAL;
	}

	public static void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Starting an Activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 字节数格式化为 B / KB / MB / GB，数字按 pattern（DecimalFormat）格式化，如 ("0") 12582912 -> "12MB"。
	 */
	public static String formatFileSize(long size, String pattern) {
		DecimalFormat df = new DecimalFormat(pattern);
		// The unit is chosen by magnitude and the sign is kept: with pattern "0.0", 5000 gives
		// "4.9KB" and -5000 gives "-4.9KB".
		long abs = Math.abs(size);
		if (abs < 1024L) {
			return df.format(size) + "B";
		} else if (abs < 1024L * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (abs < 1024L * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		}
		return df.format(size / (1024d * 1024 * 1024)) + "GB";
	}

	/**
	 * 按主题设置给界面设背景。
	 */
	public static void setBackground(ViewGroup view, Activity activity) {
		if (view == null) {
			return;
		}
		// An image file that exists and decodes wins. Otherwise, including after a failed decode,
		// the stored colour is used if set; with neither, the view keeps its own background.
		SharedPreferences sp = activity.getSharedPreferences(THEME_FILE, Context.MODE_PRIVATE);
		String path = sp.getString(WALLPAPER_PATH, "");
		if (!"".equals(path) && new File(path).exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(path);
			if (bmp != null) {
				view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bmp));
				return;
			}
		}
		if (sp.contains(WALLPAPER_COLOR)) {
			view.setBackgroundColor(sp.getInt(WALLPAPER_COLOR, 0));
		}
	}
}
