/*
 * GridView that takes the full height of all its rows, so inside a ScrollView it never scrolls
 * itself.
 */
package com.wg.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 固定高度的GridView：按全部子项展开，放在ScrollView中不再自己滚动
 * 
 */
public class GridViewFixed extends GridView {

	public GridViewFixed(Context context) {
		super(context);
	}

	public GridViewFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewFixed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a measure spec can hold lets GridView size itself to every
		// row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
