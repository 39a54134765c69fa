/*
 * Receives the scroll view with its new and previous scroll offsets.
 */
package com.wg.frame.ui.widget.scrollview;

/**
 * ObservableScrollView的滚动监听
 * 
 */
public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
