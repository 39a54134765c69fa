/*
 * ViewPager whose swipe paging can be switched off at runtime through setCanScroll.
 */
package com.hw.smarthome.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页ViewPager，可关闭手势滑动
 * 
 */
public class HomeViewPager extends ViewPager {

	private boolean isCanScroll = true;

	public HomeViewPager(Context context) {
		super(context);
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 是否允许手势滑动
	 */
	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is off, super is never called: the pager neither intercepts nor consumes
		// touches, so child views still receive them.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
