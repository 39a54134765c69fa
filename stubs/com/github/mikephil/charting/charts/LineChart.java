// Stand-in for MPAndroidChart 2.x LineChart: draws each line data set as a path with circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Each set becomes a straight stroked path plus a solid circle per entry; MPAndroidChart by
 * default also draws a white hole in each circle.
 */
public class LineChart extends BarLineChartBase<LineData> {

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineData getLineData() {
		return mData;
	}

	@Override
	protected void drawData(Canvas canvas) {
		for (ILineDataSet set : mData.getDataSets()) {
			if (set == null || set.getEntryCount() == 0) {
				continue;
			}
			Path path = new Path();
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				if (i == 0) {
					path.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
				} else {
					path.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp(set.getLineWidth()));
			mPaint.setColor(set.getColor());
			canvas.drawPath(path, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(set.getCircleColor());
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), dp(set.getCircleRadius()) / 2, mPaint);
			}
		}
	}
}
