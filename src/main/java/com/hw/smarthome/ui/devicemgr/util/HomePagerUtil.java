/*
 * Darkens the detail page's scroll view with a black overlay whose alpha grows with the scroll
 * position.
 */
package com.hw.smarthome.ui.devicemgr.util;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.widget.ScrollView;

/**
 * 设备详情页滚动时背景逐渐变暗（模糊遮罩）
 * 
 */
public class HomePagerUtil {

	/** 滚动到此距离时遮罩最深 */
	private static final int MAX_SCROLL = 600;
	private static final int MAX_ALPHA = 160;

	public static void blurBg(ScrollView scrollView, String deviceId, int x, int y, FragmentActivity activity) {
		int scroll = Math.max(0, Math.min(y, MAX_SCROLL));
		// y is clamped to 0..600, and the code multiplies before dividing: y=300 gives 160*300/600
		// = 80, y=900 gives 160.
		scrollView.setBackgroundColor(Color.argb(MAX_ALPHA * scroll / MAX_SCROLL, 0, 0, 0));
	}
}
