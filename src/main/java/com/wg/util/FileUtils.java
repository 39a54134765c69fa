/*
 * File helpers for creating files, decoding images at a bounded size, encoding bitmaps as PNG,
 * checking external storage and emptying directories.
 */
package com.wg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class FileUtils {

	/** decodeFile 解出的图片最长边不超过这个像素数 */
	private static final int MAX_SIDE = 1024;

	/**
	 * 在 dir 下建文件 name（目录不存在时先建目录），返回该文件。
	 */
	public static File createFile(String dir, String name) throws IOException {
		File folder = new File(dir);
		// mkdirs also creates missing parents. An existing file is returned as it is, not
		// truncated.
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("无法创建目录 " + dir);
		}
		File file = new File(folder, name);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 解码图片文件，大图按 2 的幂缩小到最长边不超过 1024 像素。
	 */
	public static Bitmap decodeFile(File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the size is read and no pixels are allocated.
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		int sample = 1;
		// Example: a 3000 px long side gives 3000, 1500, then 750, so sample ends at 4.
		while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}

	/**
	 * 图片转为 PNG 字节。
	 */
	public static byte[] bitmapToArray(Bitmap bmp) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}

	/**
	 * 外部存储是否可用。
	 */
	public static boolean checkSaveLocationExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 删除目录里的全部文件和子目录（目录本身保留）。
	 */
	public static boolean deleteDirectoryFile(String dir) {
		File folder = new File(dir);
		if (!folder.isDirectory()) {
			return false;
		}
		boolean ok = true;
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				ok &= deleteAll(f);
			}
		}
		return ok;
	}

	private static boolean deleteAll(File f) {
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children go first because a directory can be deleted only when it is empty.
					// A child that stays makes the parent's delete fail, which carries the failure
					// up.
					deleteAll(child);
				}
			}
		}
		return f.delete();
	}
}
