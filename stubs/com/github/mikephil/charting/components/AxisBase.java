// Stand-in for MPAndroidChart 2.x AxisBase: axis line and grid line flags.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

	private boolean mDrawAxisLine = true;
	private boolean mDrawGridLines = true;

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}
}
