/*
 * Pager adapter whose page count and pages come straight from its private fragment list, which the
 * constructor creates empty.
 */
package com.wg.frame.ui.device.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> viewList;

	public DeviceDetailAdapter(FragmentManager childFragmentManager) {
		super(childFragmentManager);
		viewList = new ArrayList<Fragment>();
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return viewList.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		 // Reporting every page as gone makes the pager drop and rebuild all pages on each
		 // notifyDataSetChanged.
		 return POSITION_NONE;  
	}

}
