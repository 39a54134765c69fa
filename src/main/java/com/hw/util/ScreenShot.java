/*
 * Renders the whole content of a ScrollView, including the part scrolled out of view, onto white
 * and the nearest ancestor background. It writes the result as a JPEG at quality 90 into the app's
 * cache folder and returns the absolute path, or null when writing fails. The two public methods
 * differ only in the file name they pass to save.
 */
package com.hw.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图：把 ScrollView 的全部内容画在页面自己的背景上，存成 JPEG（分享前还要写 EXIF），返回文件路径。
 */
public class ScreenShot {

	/** 设备详情页截图，存为 device_share_&lt;index&gt;.jpg */
	public static String getBitmapByView(ScrollView scrollView, int index) {
		return save(scrollView, "device_share_" + index + ".jpg");
	}

	/** 天气详情页截图，存为 weather_share_&lt;index&gt;.jpg */
	public static String getWeatherBitmapByView(ScrollView scrollView, int index) {
		return save(scrollView, "weather_share_" + index + ".jpg");
	}

	private static String save(ScrollView scrollView, String fileName) {
		// Sums the children's heights so the bitmap covers all scrollable content, not only the
		// visible viewport.
		int height = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			height += scrollView.getChildAt(i).getHeight();
		}
		// createBitmap rejects zero sizes, so a view not yet laid out still gets a 1x1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()),
				Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// JPEG keeps no alpha, so the white fill gives transparent areas a defined colour.
		canvas.drawColor(Color.WHITE);
		// the page's own background (the nearest one above the ScrollView) under its content
		ViewParent page = scrollView.getParent();
		while (page instanceof View && ((View) page).getBackground() == null) {
			page = page.getParent();
		}
		if (page instanceof View) {
			Drawable background = ((View) page).getBackground();
			// The drawable is the one the live view draws with, so its bounds are saved here and
			// restored after being stretched over the bitmap.
			Rect bounds = background.copyBounds();
			background.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			background.draw(canvas);
			background.setBounds(bounds);
		}
		scrollView.draw(canvas);

		// The same index always yields the same name, so an earlier shot with that index is
		// overwritten.
		File file = new File(shotDir(scrollView.getContext()), fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Ln.e(e, "保存截图异常 " + file);
			return null;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Ln.e(e, "关闭截图文件异常");
				}
			}
		}
	}

	private static File shotDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
