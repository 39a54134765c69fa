// Stand-in for MPAndroidChart 2.x LineDataSet: entries plus line width, circle size and colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

	private float mLineWidth = 1f;
	private float mCircleRadius = 4f;
	private int mCircleColor = Color.rgb(140, 234, 255);

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/**
	 * Stored as given; MPAndroidChart clamps it to 0.2–10 and converts dp to pixels.
	 */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	@Override
	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleSize(float size) {
		mCircleRadius = size;
	}

	@Override
	public float getCircleRadius() {
		return mCircleRadius;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	@Override
	public int getCircleColor() {
		return mCircleColor;
	}
}
