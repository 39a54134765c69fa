/*
 * Makes one chart visible and hides the others, skipping null charts.
 */
package com.hw.smarthome.ui.devicemgr.inithistorydata.util;

import android.view.View;

import com.github.mikephil.charting.charts.BarChart;

/**
 * 历史图表的显示切换
 * 
 */
public class HistoryShowHideUtils {

	/**
	 * 显示第一个图表，隐藏其余的
	 */
	public static void showChart(BarChart shown, BarChart... hidden) {
		for (BarChart chart : hidden) {
			if (chart != null) {
				chart.setVisibility(View.GONE);
			}
		}
		// The shown chart is set last, so it ends visible even if it also appears in hidden.
		if (shown != null) {
			shown.setVisibility(View.VISIBLE);
		}
	}
}
