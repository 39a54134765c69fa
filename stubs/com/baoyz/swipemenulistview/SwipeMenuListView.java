// Stand-in for SwipeMenuListView (old void onMenuItemClick API): a horizontal drag on a row shows its menu buttons beside it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mOpenPosition = INVALID_POSITION;
	private int mTouchPosition = INVALID_POSITION;
	private float mDownX, mDownY;
	private boolean mSwiping;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		return dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
		} else if (action == MotionEvent.ACTION_MOVE && !mSwiping && mTouchPosition != INVALID_POSITION && isHorizontalDrag(ev)) {
			// The menu appears at once when a drag passes the touch slop. The library's list
			// slides the row with the finger and opens the menu only past half its width,
			// animating the rest of the way.
			mSwiping = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			// drag left opens the row's menu, drag right closes it
			showMenu(ev.getX() < mDownX ? mTouchPosition : INVALID_POSITION);
			return true;
		}
		if (mSwiping) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mSwiping = false;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Shows the menu of the row at the adapter position (INVALID_POSITION closes all). */
	private void showMenu(int position) {
		mOpenPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuRow) {
				((MenuRow) child).showMenu(((MenuRow) child).position == position);
			}
		}
	}

	/** A list row: the adapter's view with the menu buttons beside it, hidden until swiped. */
	private class MenuRow extends LinearLayout {

		int position;
		View content;
		SwipeMenu menu;
		SwipeMenuCreator creator;
		final LinearLayout menuLayout;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			menuLayout = new LinearLayout(context);
			menuLayout.setVisibility(GONE);
			addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void setContent(View view) {
			if (content != null) {
				removeView(content);
			}
			content = view;
			ViewGroup.LayoutParams p = view.getLayoutParams();
			addView(view, 0, new LayoutParams(0, p != null ? p.height : LayoutParams.WRAP_CONTENT, 1f));
		}

		void buildMenu() {
			creator = mMenuCreator;
			menu = new SwipeMenu(getContext());
			if (creator != null) {
				creator.create(menu);
			}
			menuLayout.removeAllViews();
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItem(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				button.setTextColor(item.getTitleColor());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				if (item.getBackground() != 0) {
					button.setBackgroundResource(item.getBackground());
				}
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
						SwipeMenuListView.this.showMenu(INVALID_POSITION);
					}
				});
				menuLayout.addView(button, new LayoutParams(item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));
			}
		}

		/**
		 * Showing the menu here narrows the content so the buttons fit beside it, while the
		 * library slides the content aside to reveal them.
		 */
		void showMenu(boolean show) {
			menuLayout.setVisibility(show && menuLayout.getChildCount() > 0 ? VISIBLE : GONE);
		}
	}

	/** Wraps each row of the caller's adapter in a MenuRow; everything else goes to that adapter. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			View content = mAdapter.getView(position, row.content, parent);
			if (content != row.content) {
				row.setContent(content);
			}
			if (row.menu == null || row.creator != mMenuCreator) {
				row.buildMenu();
			}
			row.position = position;
			row.showMenu(position == mOpenPosition);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
