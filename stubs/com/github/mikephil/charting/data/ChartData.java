// Stand-in for MPAndroidChart 2.x ChartData: x labels plus the data sets a chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

	protected List<String> mXVals;
	protected List<T> mDataSets;

	public ChartData(String[] xVals, List<T> sets) {
		mXVals = xVals != null ? new ArrayList<String>(Arrays.asList(xVals)) : new ArrayList<String>();
		mDataSets = sets != null ? sets : new ArrayList<T>();
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public int getXValCount() {
		return mXVals.size();
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	public int getDataSetCount() {
		return mDataSets.size();
	}

	/** The set at the index, or null when there is none. */
	public T getDataSetByIndex(int index) {
		if (index < 0 || index >= mDataSets.size()) {
			return null;
		}
		return mDataSets.get(index);
	}

	public void addDataSet(T d) {
		if (d != null) {
			mDataSets.add(d);
		}
	}

	public boolean removeDataSet(int index) {
		if (index < 0 || index >= mDataSets.size()) {
			return false;
		}
		mDataSets.remove(index);
		return true;
	}

	/**
	 * MPAndroidChart also updates the data's y range and value count here and logs a bad index;
	 * this stub only appends to the set.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addEntry(Entry e, int dataSetIndex) {
		IDataSet set = getDataSetByIndex(dataSetIndex);
		if (set != null) {
			set.addEntry(e);
		}
	}

	public void setDrawValues(boolean enabled) {
		for (T set : mDataSets) {
			if (set != null) {
				set.setDrawValues(enabled);
			}
		}
	}

	public int getEntryCount() {
		int count = 0;
		for (T set : mDataSets) {
			if (set != null) {
				count += set.getEntryCount();
			}
		}
		return count;
	}
}
