// Stand-in for MPAndroidChart 2.x ILineDataSet: a line data set as LineData and LineChart see it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

	float getLineWidth();

	float getCircleRadius();

	int getCircleColor();
}
