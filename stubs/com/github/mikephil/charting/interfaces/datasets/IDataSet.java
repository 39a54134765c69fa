// Stand-in for MPAndroidChart 2.x IDataSet: what the charts read from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {

	int getEntryCount();

	T getEntryForIndex(int index);

	boolean addEntry(T e);

	String getLabel();

	List<Integer> getColors();

	int getColor();

	void setDrawValues(boolean enabled);

	boolean isDrawValuesEnabled();

	float getYMin();

	float getYMax();
}
