// Stand-in for MPAndroidChart 2.x MarkerView: a layout drawn over the chart at the highlighted value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	/** Called before the marker is drawn, with the entry it is drawn for. */
	public abstract void refreshContent(Entry e, Highlight highlight);

	public abstract int getXOffset(float xpos);

	public abstract int getYOffset(float ypos);

	/** Lays the marker out at its content size and draws it at the point plus its offsets. */
	public void draw(Canvas canvas, float posx, float posy) {
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		posx += getXOffset(posx);
		posy += getYOffset(posy);
		canvas.save();
		canvas.translate(posx, posy);
		draw(canvas);
		canvas.restore();
	}
}
