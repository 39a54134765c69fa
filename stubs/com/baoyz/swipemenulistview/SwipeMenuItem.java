// Stand-in for SwipeMenuListView's SwipeMenuItem: one menu button's title, colours, size and width.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

	private final Context mContext;
	private String title;
	private int titleColor;
	private int titleSize;
	private int background;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	/** The title from a string resource. */
	public void setTitle(int resId) {
		title = mContext.getString(resId);
	}

	public String getTitle() {
		return title;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	/** The title size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	/** The background from a drawable or colour resource. */
	public void setBackground(int resId) {
		background = resId;
	}

	public int getBackground() {
		return background;
	}

	/** The width in pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
