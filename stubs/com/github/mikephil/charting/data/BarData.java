// Stand-in for MPAndroidChart 2.x BarData: x labels and bar data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

	public BarData(String[] xVals, List<IBarDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
