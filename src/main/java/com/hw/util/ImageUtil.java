/*
 * Resizes a bitmap while keeping its aspect ratio.
 */
package com.hw.util;

import android.graphics.Bitmap;

public class ImageUtil {

	/**
	 * 等比缩放到 width x height 以内。
	 */
	public static Bitmap scaleImg(Bitmap bm, int width, int height) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		// The smaller ratio bounds both sides: 400×200 into 100×100 gives scale 0.25 and 100×50,
		// and smaller images are enlarged. max(1, …) keeps a side from rounding to 0.
		float scale = Math.min((float) width / w, (float) height / h);
		int newW = Math.max(1, Math.round(w * scale));
		int newH = Math.max(1, Math.round(h * scale));
		return Bitmap.createScaledBitmap(bm, newW, newH, true);
	}
}
