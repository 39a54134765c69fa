// Stand-in for MPAndroidChart 2.x BarEntry: a stacked bar; its value is the sum of the stack.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	private float[] mVals;

	public BarEntry(float[] vals, int xIndex) {
		super(sum(vals), xIndex);
		mVals = vals;
	}

	public float[] getVals() {
		return mVals;
	}

	private static float sum(float[] vals) {
		float s = 0f;
		if (vals != null) {
			for (float v : vals) {
				s += v;
			}
		}
		return s;
	}
}
