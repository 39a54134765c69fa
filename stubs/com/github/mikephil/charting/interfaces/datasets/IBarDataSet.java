// Stand-in for MPAndroidChart 2.x IBarDataSet: a bar data set as BarData and BarChart see it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

	String[] getStackLabels();
}
