/*
 * Shows every adapter item side by side in one row and scrolls the row by dragging. One offset,
 * mScrollX, links the parts: drags change it through scrollToX, and onLayout places the children
 * end to end, shifted left by it, then clamps it to how far the row overflows the view. Data
 * changes rebuild all children, and a tap is matched to a child by its x and reported as an item
 * click.
 */
package com.wg.frame.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：子项从左到右排开，左右拖动滚动，点击回调OnItemClickListener
 * 
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 当前横向滚动的距离 */
	private int mScrollX = 0;
	/**
	 * The largest allowed mScrollX, set by onLayout. It stays 0 until the first layout, so any
	 * earlier scroll clamps to 0.
	 */
	private int mMaxX = 0;
	private final GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes dispatchTouchEvent return true for it, so the rest
				// of the gesture keeps arriving.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so a finger moving 30 px left
				// gives 30 and pushes the content 30 px further left.
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child bounds already include the scroll offset, so they compare directly
					// with the tap's x. Children are added in adapter order, so i is also the
					// adapter position.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScrollX = 0;
		resetViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 重新从适配器取出全部子项 */
	private void resetViews() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Each item gets a new view, with no view to reuse, and all of them stay attached.
				// addViewInLayout skips layout, hence the requestLayout after the loop.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Unless the height is fixed, the row is as tall as its tallest child: children of 80 and
		// 120 px give 120.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x - mScrollX, 0, x - mScrollX + w, child.getMeasuredHeight());
			x += w;
		}
		// Example: five 100 px children in a 300 px view give mMaxX 200. Fewer items can leave
		// mScrollX past that limit, so it is pulled back.
		mMaxX = Math.max(0, x - (right - left));
		if (mScrollX > mMaxX) {
			scrollToX(mMaxX);
		}
	}

	private void scrollToX(int x) {
		int target = Math.max(0, Math.min(x, mMaxX));
		if (target != mScrollX) {
			mScrollX = target;
			requestLayout();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 触摸全部交给手势处理：拖动滚动，点击回调条目
		return mGesture.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}
}
