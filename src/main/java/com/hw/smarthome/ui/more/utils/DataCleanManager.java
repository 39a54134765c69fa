/*
 * Measures and clears the app's internal cache directory, plus the external one when external
 * storage is mounted.
 */
package com.hw.smarthome.ui.more.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用缓存（内部 cache 目录和外部 cache 目录）的大小与清除。
 */
public class DataCleanManager {

	/**
	 * 缓存大小，整数加单位，如 "0B"、"512KB"、"12MB"、"2GB"。
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (externalMounted()) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		// Pattern "0" rounds to whole numbers: 1536 bytes is 1.5 KB and prints as "2KB".
		return MyUtil.formatFileSize(size, "0");
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (externalMounted()) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static boolean externalMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Recurses through directories summing file lengths. A missing path counts as 0, and a
	 * directory whose listing fails counts as empty.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * Deletes depth-first so each subdirectory is emptied before its own delete. The top directory
	 * itself is kept, and entries that fail to delete are left in place.
	 */
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteContents(child);
			child.delete();
		}
	}
}
