/*
 * Supplies the device pager with pages taken from a list of DevicePagerFragment instances built
 * elsewhere. Page count and page lookup both read that list, and every page is reported as changed
 * so the pager rebuilds all pages on a data change.
 */
package com.wg.frame.device.pager.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.wg.frame.device.pager.DevicePagerFragment;

import java.util.List;

public class DeviceFragmentAdapter extends FragmentStatePagerAdapter {

    //fragment list对象
    private List<DevicePagerFragment> mViewList;
    //parent对象
    private FragmentActivity mParentActivity;

    public DeviceFragmentAdapter(FragmentManager childFragmentManager, FragmentActivity parentActivity, List<DevicePagerFragment> viewList) {
        super(childFragmentManager);
        this.mViewList = viewList;
        this.mParentActivity = parentActivity;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    //数据变化时重新创建所有页面
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone on notifyDataSetChanged, so each one is
        // rebuilt from the list.
        return POSITION_NONE;
    }

    @Override
    public DevicePagerFragment getItem(int position) {
        //返回的fragment对象列表的数据
        return mViewList.get(position);
    }

    /**
     * Only swaps the list; the pager sees it after notifyDataSetChanged is called on this adapter.
     */
    public void setViewList(List<DevicePagerFragment> viewList) {
        this.mViewList = viewList;
    }

}
