/*
 * Pages over a list of WeatherPagerFragment held in a static field, so every adapter instance and
 * setViewList share one list. notifyDataSetChanged copies the list size into mChildCount.
 * getItemPosition then answers POSITION_NONE that many times, so the pager drops and rebuilds its
 * pages. instantiateItem swaps in the list's fragment when a restored one shows another city.
 */
package com.wg.frame.weather.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.wg.frame.weather.pager.WeatherPagerFragment;
import com.wg.util.Ln;

import java.util.List;

public class WeatherFragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * Counts down the pages still to be reported as changed: it is set from the list size and
	 * decremented on each getItemPosition call.
	 */
	private int mChildCount = 0;
	private static List<WeatherPagerFragment> mViewList;
	private FragmentActivity mParentActivity;
	private FragmentManager childFragmentManager;

	public WeatherFragmentAdapter(FragmentManager childFragmentManager,
			FragmentActivity parentActivity,
			List<WeatherPagerFragment> viewList) {
		super(childFragmentManager);
		this.childFragmentManager = childFragmentManager;
		mViewList = viewList;
		this.mParentActivity = parentActivity;
	}

	/**
	 * 该方法用于返回当前页面总数
	 */
	@Override
	public int getCount() {
		// Every count query also resets the countdown to the current list size.
		mChildCount = mViewList.size();
		return mChildCount;
	}

	/**
	 * 该方法用于返回显示位置对应的页面
	 */
	@Override
	public WeatherPagerFragment getItem(int position) {
		return mViewList.get(position);
	}

	/**
	 * 该方法用于重载如果数据有所改变（有增加或减少，以及有页面移除时进行时更新界面）
	 */
	@Override
	public void notifyDataSetChanged() {
		try {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		} catch (Exception e) {
			Ln.e(e, "WeatherFragmentAdapter notifyDataSetChanged异常");
		}
	}

	/**
	 * 计数未用完前返回POSITION_NONE以强制刷新页面，之后交由父类处理
	 */
	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The parent may hand back a fragment restored from saved state; if its city differs from
		// the list entry, the list's fragment takes its place; the other pages stay.
		WeatherPagerFragment fragment = (WeatherPagerFragment) super
				.instantiateItem(container, position);
		String cacheId = fragment.getCityName();
		String curId = mViewList.get(position).getCityName();
		// Pages are compared by city name only, so a restored fragment for the same city is kept
		// even if it is a different instance.
		if (!cacheId.equals(curId)) {
			FragmentTransaction trans = childFragmentManager.beginTransaction();
			trans.remove(fragment);
			trans.add(container.getId(), mViewList.get(position));
			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			trans.commit();
			fragment = mViewList.get(position);		
		}
		return fragment;
	}

	/**
	 * Replaces the list shared by all adapters; it takes effect on the next getCount, and
	 * notifyDataSetChanged makes the pager rebuild its pages.
	 */
	public void setViewList(List<WeatherPagerFragment> viewList) {
		mViewList = viewList;
	}

}
