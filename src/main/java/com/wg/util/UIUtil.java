/*
 * UI helpers for dp conversion, sizing a ListView to all its rows for use inside a ScrollView,
 * reading the screen size and hiding the keyboard. Both ListView sizers share setListHeight and
 * differ only in the width spec their rows are measured with.
 */
package com.wg.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 界面工具，其余见 com.hw.util.UIUtil。
 */
public class UIUtil extends com.hw.util.UIUtil {

	public static int dp2px(Context context, int dp) {
		return dip2px(context, dp);
	}

	/**
	 * 按各行的高度设置 ListView 的高度（放在 ScrollView 里时用）。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// An unbounded width lets each row take its natural width, so text that would wrap is
		// measured as one line.
		setListHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * 同上，但各行按 ListView 的宽度测量，多行文字的行也能算出正确高度。
	 */
	public static void setListViewHeightBasedOnChildrenV2(ListView listView) {
		int width = listView.getWidth();
		if (width <= 0) {
			// Before the first layout the width is 0, so the screen width is used instead.
			width = listView.getResources().getDisplayMetrics().widthPixels;
		}
		width -= listView.getPaddingLeft() + listView.getPaddingRight();
		setListHeight(listView, View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.AT_MOST));
	}

	private static void setListHeight(ListView listView, int widthSpec) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, since no view to reuse is passed.
			View item = adapter.getView(i, null, listView);
			// a row of fixed height (its layout's height) is measured at that height, as ListView does
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			item.measure(widthSpec, lp != null && lp.height > 0
					? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 50 px, a 2 px divider and no padding give 150 + 4 = 154. An empty
		// adapter leaves just the padding. The ListView must already have layout params.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 屏幕宽、高（像素）。
	 */
	public static int[] getScreenMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// When no view has focus, the decor view still supplies a window token.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
