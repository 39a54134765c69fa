// Stand-in for MPAndroidChart 2.x DataSet: the entries, label, colours and value flags of one set.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

	protected List<T> mYVals;
	private String mLabel;
	private List<Integer> mColors = new ArrayList<Integer>();
	private boolean mDrawValues = true;
	private float mValueTextSize = 17f;
	private int mHighLightColor = Color.rgb(255, 187, 115);

	public DataSet(List<T> yVals, String label) {
		mYVals = yVals != null ? yVals : new ArrayList<T>();
		mLabel = label;
		mColors.add(Color.rgb(140, 234, 255));
	}

	@Override
	public int getEntryCount() {
		return mYVals.size();
	}

	@Override
	public T getEntryForIndex(int index) {
		return mYVals.get(index);
	}

	@Override
	public boolean addEntry(T e) {
		return e != null && mYVals.add(e);
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColors.clear();
		mColors.add(color);
	}

	public void setColors(int[] colors) {
		mColors.clear();
		for (int c : colors) {
			mColors.add(c);
		}
	}

	@Override
	public List<Integer> getColors() {
		return mColors;
	}

	@Override
	public int getColor() {
		return mColors.get(0);
	}

	@Override
	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	@Override
	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}

	/**
	 * Stored as given; MPAndroidChart converts the size from dp to pixels.
	 */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	public int getHighLightColor() {
		return mHighLightColor;
	}

	@Override
	public float getYMin() {
		// An empty set gives Float.MAX_VALUE here and -Float.MAX_VALUE from getYMax;
		// MPAndroidChart returns 0 for both.
		float min = Float.MAX_VALUE;
		for (T e : mYVals) {
			min = Math.min(min, e.getVal());
		}
		return min;
	}

	@Override
	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T e : mYVals) {
			max = Math.max(max, e.getVal());
		}
		return max;
	}
}
