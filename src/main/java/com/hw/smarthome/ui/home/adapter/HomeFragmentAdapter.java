/*
 * Pager adapter whose pages are fragments held through SoftReference. getCount is the list size,
 * and getItem returns whatever the reference currently holds. notifyDataSetChanged records the
 * page count, and getItemPosition then reports POSITION_NONE that many times so the pager rebuilds
 * existing pages rather than keeping them.
 */
package com.hw.smarthome.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class HomeFragmentAdapter extends FragmentStatePagerAdapter
{
    /* 显示的fragment列表 */
    private List<SoftReference<Fragment>> viewList = new ArrayList<SoftReference<Fragment>>();

    
    /* 当前所有子控件数量 */
    private int mChildCount = 0;
    
    public HomeFragmentAdapter(FragmentManager fm)
    {
        super(fm);
    }
    

    @Override
    public int getCount()
    {
        return viewList.size();
    }
    
    @Override
    public Fragment getItem(int position)
    {
        // A reference cleared by the garbage collector yields null here.
        return viewList.get(position).get();
    }
    
    /**
     * 获取viewList
     *
     * @return viewList
     */
    
    public List<SoftReference<Fragment>> getViewList()
    {
        return viewList;
    }

    /**
     * 设置viewList
     *
     * @param viewList 
     */
    
    public void setViewList(List<SoftReference<Fragment>> viewList)
    {
        // Only swaps the list; the pager sees the change after notifyDataSetChanged is called.
        this.viewList = viewList;
    }
    
    @Override
    public void notifyDataSetChanged()
    {
        
        // 记录子控件数量
        mChildCount = getCount();
        // 通知视图更新
        super.notifyDataSetChanged();
    }
    
    /**
     * Example: with 3 pages, the first 3 calls after a notify return POSITION_NONE, and later
     * calls fall back to the default.
     */
    @Override
    public int getItemPosition(Object object)
    {
        // 如果还有子控件
        if (mChildCount > 0)
        {
            // 跳过
            mChildCount--;
            // 返回删除标记
            return POSITION_NONE;
        }
        // 不需要更新视图
        return super.getItemPosition(object);
    }
    
}
