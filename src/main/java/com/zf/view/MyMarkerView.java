/*
 * Shows a chart marker with the x-axis label and value of the highlighted entry, followed by a
 * unit. refreshContent looks up the label by the entry's x index in the dates array given to the
 * constructor, and candle entries show their high. The value set through setMedia picks how plain
 * values are formatted and whether errors are caught.
 */
package com.zf.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.hw.smarthome.R;
import com.wg.util.Ln;

/**
 * 自定义标记点
 * 
 */
public class MyMarkerView extends MarkerView {

	private TextView tvDate;
	private TextView tvContent;
	/**
	 * Indexed by each entry's x index, so it needs one label per x position.
	 */
	private String[] mDates;
	private String mUnit;
	/**
	 * Stays 0 until setMedia is called, which sends refreshContent to the else branch.
	 */
	private int mediaInt;

	public MyMarkerView(Context context, int layoutResource, String[] dates, String unit) {
		super(context, layoutResource);
		this.mDates = dates;
		this.mUnit = unit;

		tvDate = (TextView) findViewById(R.id.tvDate);

		tvContent = (TextView) findViewById(R.id.tvContent);

	}

	public TextView getTvDate() {
		return tvDate;
	}

	public void setTvDate(TextView tvDate) {
		this.tvDate = tvDate;
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {

		// For these two values, a plain entry shows its raw float value (21.5 stays "21.5" plus
		// the unit) rather than a zero-decimal value. A bad index is also logged here instead of
		// being thrown.
		if (mediaInt == 226 || mediaInt == 23) {
			try {

				if (e instanceof CandleEntry) {

					CandleEntry ce = (CandleEntry) e;
					tvDate.setText(mDates[ce.getXIndex()]);
					tvContent.setText(Utils.formatNumber(ce.getHigh(), 0, true) + mUnit);

				} else {
					tvDate.setText(mDates[e.getXIndex()]);
					tvContent.setText(e.getVal() + mUnit);
				}

			} catch (Exception e1) {
				Ln.e(e1, "MyMarkerView.tvContent文字显示错误");
			}
		} else {

			if (e instanceof CandleEntry) {

				CandleEntry ce = (CandleEntry) e;
				tvDate.setText(mDates[ce.getXIndex()]);
				tvContent.setText(Utils.formatNumber(ce.getHigh(), 0, true) + mUnit);

			} else {
				tvDate.setText(mDates[e.getXIndex()]);
				tvContent.setText(Utils.formatNumber(e.getVal(), 0, true) + mUnit);
			}
		}

	}

	@Override
	public int getXOffset(float xpos) {
		// this will center the marker-view horizontally
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset(float ypos) {
		// this will cause the marker-view to be above the selected value
		return -getHeight();
	}

	public void setMedia(int mediaInt) {
		this.mediaInt = mediaInt;
	}
}
