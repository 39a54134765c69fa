// Stand-in for MPAndroidChart 2.x YAxis: label position and whether the range starts at zero.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

	public enum YAxisLabelPosition {
		OUTSIDE_CHART, INSIDE_CHART
	}

	private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
	private boolean mStartAtZero = true;

	public void setPosition(YAxisLabelPosition pos) {
		mPosition = pos;
	}

	public YAxisLabelPosition getLabelPosition() {
		return mPosition;
	}

	public void setStartAtZero(boolean enabled) {
		mStartAtZero = enabled;
	}

	public boolean isStartAtZeroEnabled() {
		return mStartAtZero;
	}
}
