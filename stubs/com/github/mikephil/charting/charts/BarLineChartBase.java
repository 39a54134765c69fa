// Stand-in for MPAndroidChart 2.x BarLineChartBase: keeps data, axes, legend and marker, draws them plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

	protected T mData;
	private String mDescription = "Description";
	private XAxis mXAxis = new XAxis();
	private YAxis mAxisLeft = new YAxis();
	private YAxis mAxisRight = new YAxis();
	private Legend mLegend = new Legend();
	private MarkerView mMarkerView;
	private Highlight mHighlight;

	private boolean mTouchEnabled = true;
	private boolean mDragEnabled = true;
	private boolean mScaleEnabled = true;
	private boolean mPinchZoom = false;
	private boolean mDoubleTapToZoomEnabled = true;
	private boolean mHighlightPerTap = true;
	private boolean mHighlightPerDrag = true;
	private boolean mDrawGridBackground = true;
	private boolean mDrawBorders = false;

	protected float mYMin = 0f, mYMax = 1f;
	protected int mXCount = 1;
	protected final RectF mContent = new RectF();
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(T data) {
		mData = data;
		mHighlight = null;
		notifyDataSetChanged();
	}

	public T getData() {
		return mData;
	}

	/** Recomputes the value range and x slot count from the current data. */
	public void notifyDataSetChanged() {
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		int count = mData == null ? 0 : mData.getXValCount();
		if (mData != null) {
			for (IDataSet<? extends Entry> set : mData.getDataSets()) {
				if (set == null) {
					continue;
				}
				for (int i = 0; i < set.getEntryCount(); i++) {
					Entry e = set.getEntryForIndex(i);
					min = Math.min(min, e.getVal());
					max = Math.max(max, e.getVal());
					count = Math.max(count, e.getXIndex() + 1);
				}
			}
		}
		if (min > max) {
			min = 0f;
			max = 1f;
		}
		if (mAxisLeft.isStartAtZeroEnabled()) {
			min = Math.min(0f, min);
			max = Math.max(0f, max);
		}
		if (max == min) {
			max = min + 1f;
		}
		// The range is exactly the data's minimum and maximum here. MPAndroidChart's y axes add a
		// percentage of space above and below it.
		mYMin = min;
		mYMax = max;
		mXCount = Math.max(1, count);
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public String getDescription() {
		return mDescription;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setMarkerView(MarkerView v) {
		mMarkerView = v;
	}

	public MarkerView getMarkerView() {
		return mMarkerView;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return mDragEnabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public boolean isScaleEnabled() {
		return mScaleEnabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoomEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		mHighlightPerTap = enabled;
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
		mHighlightPerDrag = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setDrawBorders(boolean enabled) {
		mDrawBorders = enabled;
	}

	/** Highlights the entry of the data set at the x index and refreshes the marker for it. */
	public void highlightValue(int xIndex, int dataSetIndex) {
		Entry e = entryAt(xIndex, dataSetIndex);
		mHighlight = e == null ? null : new Highlight(xIndex, dataSetIndex);
		if (e != null && mMarkerView != null) {
			mMarkerView.refreshContent(e, mHighlight);
		}
		invalidate();
	}

	public Highlight getHighlighted() {
		return mHighlight;
	}

	private Entry entryAt(int xIndex, int dataSetIndex) {
		IDataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
		if (set == null) {
			return null;
		}
		for (int i = 0; i < set.getEntryCount(); i++) {
			if (set.getEntryForIndex(i).getXIndex() == xIndex) {
				return set.getEntryForIndex(i);
			}
		}
		return null;
	}

	/**
	 * The drag, scale, pinch-zoom and double-tap-zoom settings are only stored; this chart never
	 * pans or zooms, while MPAndroidChart does.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || mData == null) {
			return false;
		}
		boolean tap = event.getAction() == MotionEvent.ACTION_UP;
		boolean drag = event.getAction() == MotionEvent.ACTION_MOVE;
		if ((tap && mHighlightPerTap) || (drag && mHighlightPerDrag && !mDragEnabled)) {
			int xIndex = (int) ((event.getX() - mContent.left) / (mContent.width() / mXCount));
			for (int d = 0; d < mData.getDataSetCount(); d++) {
				if (entryAt(xIndex, d) != null) {
					highlightValue(xIndex, d);
					break;
				}
			}
		}
		if (tap) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	protected float dp(float v) {
		return v * getResources().getDisplayMetrics().density;
	}

	protected float xPos(int xIndex) {
		return mContent.left + (xIndex + 0.5f) * mContent.width() / mXCount;
	}

	protected float yPos(float val) {
		return mContent.bottom - (val - mYMin) / (mYMax - mYMin) * mContent.height();
	}

	/** Draws the data sets into mContent. */
	protected abstract void drawData(Canvas canvas);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setTextSize(dp(10));
		mContent.set(getPaddingLeft() + dp(mAxisLeft.isEnabled() ? 32 : 6), getPaddingTop() + dp(6),
				getWidth() - getPaddingRight() - dp(mAxisRight.isEnabled() ? 32 : 6),
				getHeight() - getPaddingBottom() - dp(mXAxis.isEnabled() ? 16 : 6) - dp(mLegend.isEnabled() ? 14 : 0));
		if (mContent.width() <= 0 || mContent.height() <= 0) {
			return;
		}
		mPaint.setStyle(Paint.Style.FILL);
		if (mDrawGridBackground) {
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(mContent, mPaint);
		}
		if (mData == null || mData.getEntryCount() == 0) {
			mPaint.setColor(Color.rgb(247, 189, 51));
			canvas.drawText("No chart data available.", mContent.left, mContent.centerY(), mPaint);
			return;
		}
		drawData(canvas);
		drawAxes(canvas);
		if (mHighlight != null && mMarkerView != null) {
			Entry e = entryAt(mHighlight.getXIndex(), mHighlight.getDataSetIndex());
			if (e != null) {
				mMarkerView.draw(canvas, xPos(e.getXIndex()), yPos(e.getVal()));
			}
		}
	}

	private void drawAxes(Canvas canvas) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dp(1));
		if (mDrawBorders) {
			mPaint.setColor(Color.BLACK);
			canvas.drawRect(mContent, mPaint);
		}
		YAxis[] axes = { mAxisLeft, mAxisRight };
		for (int i = 0; i < 2; i++) {
			if (!axes[i].isEnabled()) {
				continue;
			}
			float x = i == 0 ? mContent.left : mContent.right;
			mPaint.setColor(axes[i].getTextColor());
			mPaint.setStyle(Paint.Style.STROKE);
			if (axes[i].isDrawAxisLineEnabled()) {
				canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			float tx = i == 0 ? getPaddingLeft() : mContent.right + dp(2);
			// Each y axis shows only its raw maximum and minimum, with no grid lines.
			// MPAndroidChart draws a set of formatted, evenly spaced labels with grid lines.
			canvas.drawText(String.valueOf(mYMax), tx, mContent.top + dp(10), mPaint);
			canvas.drawText(String.valueOf(mYMin), tx, mContent.bottom, mPaint);
		}
		if (mXAxis.isEnabled()) {
			mPaint.setColor(mXAxis.getTextColor());
			mPaint.setStyle(Paint.Style.STROKE);
			if (mXAxis.isDrawAxisLineEnabled()) {
				canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			float slot = mContent.width() / mXCount;
			float widest = 0;
			for (String label : mData.getXVals()) {
				widest = Math.max(widest, mPaint.measureText(label));
			}
			// every step-th label, so that each has the axis's space (at least a character) after it
			widest += mPaint.measureText("0") * Math.max(1, mXAxis.getSpaceBetweenLabels());
			int step = Math.max(1, (int) Math.ceil(widest / slot));
			for (int i = 0; i < mData.getXValCount(); i += step) {
				String label = mData.getXVals().get(i);
				canvas.drawText(label, xPos(i) - mPaint.measureText(label) / 2, mContent.bottom + dp(12), mPaint);
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
		float y = getHeight() - getPaddingBottom() - dp(3);
		if (mLegend.isEnabled()) {
			float x = getPaddingLeft();
			for (IDataSet<? extends Entry> set : mData.getDataSets()) {
				if (set == null || set.getLabel() == null || set.getLabel().length() == 0) {
					continue;
				}
				mPaint.setColor(set.getColor());
				canvas.drawRect(x, y - dp(8), x + dp(8), y, mPaint);
				mPaint.setColor(mLegend.getTextColor());
				canvas.drawText(set.getLabel(), x + dp(10), y, mPaint);
				x += dp(16) + mPaint.measureText(set.getLabel());
			}
		}
		if (mDescription != null && mDescription.length() > 0) {
			mPaint.setColor(Color.BLACK);
			canvas.drawText(mDescription, getWidth() - getPaddingRight() - mPaint.measureText(mDescription) - dp(2), y, mPaint);
		}
	}
}
