// Stand-in for MPAndroidChart 2.x BarChart: draws each (stacked) bar entry as coloured rectangles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

	private boolean mDrawBarShadow = false;
	private boolean mDrawValueAboveBar = true;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BarData getBarData() {
		return mData;
	}

	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	public void setDrawValueAboveBar(boolean enabled) {
		mDrawValueAboveBar = enabled;
	}

	@Override
	protected void drawData(Canvas canvas) {
		// All data sets are drawn in the same slot, each bar 80% of the slot wide, so sets
		// overlap. MPAndroidChart places the bars of several sets side by side and sizes them from
		// the set's bar space.
		float half = mContent.width() / mXCount * 0.4f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(dp(9));
		for (IBarDataSet set : mData.getDataSets()) {
			if (set == null) {
				continue;
			}
			List<Integer> colors = set.getColors();
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry e = set.getEntryForIndex(i);
				float x = xPos(e.getXIndex());
				if (mDrawBarShadow) {
					mPaint.setColor(Color.rgb(215, 215, 215));
					canvas.drawRect(x - half, mContent.top, x + half, mContent.bottom, mPaint);
				}
				float[] vals = e.getVals() != null ? e.getVals() : new float[] { e.getVal() };
				float base = 0f;
				for (int k = 0; k < vals.length; k++) {
					mPaint.setColor(colors.get(k % colors.size()));
					canvas.drawRect(x - half, yPos(base + vals[k]), x + half, yPos(base), mPaint);
					base += vals[k];
				}
				if (set.isDrawValuesEnabled()) {
					// The value is printed raw, in black at 9 dp. MPAndroidChart uses the data
					// set's value formatter, text colour and text size.
					String text = String.valueOf(e.getVal());
					float ty = mDrawValueAboveBar ? yPos(e.getVal()) - dp(2) : yPos(e.getVal()) + dp(10);
					mPaint.setColor(Color.BLACK);
					canvas.drawText(text, x - mPaint.measureText(text) / 2, ty, mPaint);
				}
			}
		}
	}
}
