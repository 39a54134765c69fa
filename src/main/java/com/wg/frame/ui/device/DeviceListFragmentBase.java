/*
 * Base fragment for a paged device screen: onCreateView inflates one layout, binds the title-bar
 * buttons, pager, page indicator and name label to fields, and wires them together before handing
 * off to the subclass. Clicks on the left menu, right menu and home image all go through
 * viewClickListener, and page changes go through pageSelected; subclasses supply both. The pager's
 * adapter runs on the child fragment manager. Subclasses start their receivers and run init on
 * each resume, and stop the receivers on each pause.
 */
package com.wg.frame.ui.device;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.util.Ln;
import com.wg.frame.ui.R;
import com.wg.frame.ui.device.adapter.DeviceDetailAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public abstract class DeviceListFragmentBase extends Fragment {

    protected FragmentManager mFManager;
    public List<Fragment> viewList = new ArrayList<Fragment>();
    public View uiHomeLayout;
    protected View parentView;
    protected ImageView leftmenu;
    protected Button rightmenu;
    protected ImageView homeImg;
    public View homeFragment;
    public ViewPager mPager;
    /**
     * Static, so every instance shares one value; onCreate overwrites it only when arguments are
     * present, otherwise the last stored index stays.
     */
    protected  static int mCurrentPagerNo = 0;
    protected DeviceDetailAdapter upViewAdapter;
    public TextView uiHomeSensorName;
    protected CircleIndicator deviceIndicator = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt yields 0 when the arguments lack CURRENT_PAGE.
            mCurrentPagerNo = getArguments().getInt("CURRENT_PAGE");
        }

    }


    public class ViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try{
                // Any exception from the subclass handler is logged here and not rethrown, so a
                // failing click does not escape onClick.
                viewClickListener(v);
            }catch (Exception e){
                Ln.e(e, "点击控件异常异常" );
            }
        }
    }

    /*界面滑动监听*/
    public class PagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            pageSelected(position);
        }
    }

    /*屏幕切换*/
    protected abstract void pageSelected(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // findView assigns parentView, so it must run before the return below.
        findView(inflater, container);

        return parentView;

    }

    /** 查找视图 */
    private void findView(LayoutInflater inflater, ViewGroup container) {
        parentView = inflater
                .inflate(R.layout.ui_device_list_fragment, container, false);
        deviceIndicator = (CircleIndicator)parentView.findViewById(R.id.deviceIndicator);
        leftmenu = (ImageView) parentView.findViewById(R.id.title_bar_left_menu);
        homeImg = (ImageView) parentView.findViewById(R.id.homeImg);
        rightmenu = (Button) parentView.findViewById(R.id.title_bar_right_menu);
        rightmenu.setOnClickListener(new ViewOnClickListener());
        uiHomeLayout = parentView.findViewById(R.id.uiHomeLayout);
        homeFragment = parentView.findViewById(R.id.homeFragment);
        mPager = (ViewPager) parentView.findViewById(R.id.homePager);
        uiHomeSensorName = (TextView) parentView.findViewById(R.id.uiHomeSensorName);

        // Pages are hosted by the child fragment manager, so their lifetime follows this fragment
        // rather than the activity.
        upViewAdapter = new DeviceDetailAdapter(getChildFragmentManager());
        mPager.setAdapter(upViewAdapter);
        // Keeps up to 20 pages on each side of the current one alive instead of destroying them
        // when they leave the screen.
        mPager.setOffscreenPageLimit(20);


        leftmenu.setOnClickListener(new ViewOnClickListener());
        homeImg.setOnClickListener(new ViewOnClickListener());
        mPager.setOnPageChangeListener(new PagerListener());

        deviceIndicator.setViewPager(mPager);
        // With the indicator's observer registered, its dots follow later changes in the adapter's
        // page count.
        upViewAdapter.registerDataSetObserver(deviceIndicator.getDataSetObserver());


        /*拆分初始化界面，便于子控件重写*/
        initViews();
    }

    /**
     * Called at the end of findView, once every view field is bound and the pager, adapter and
     * indicator are wired.
     */
    protected abstract void initViews();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // Clears the support Fragment's private child manager field, so a later
            // getChildFragmentManager call builds a new one instead of reusing the detached one;
            // if the field is missing or cannot be written, the fragment fails with an unchecked
            // exception.
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Ln.d("onResume");
        // Receivers start before init runs, and onPause stops them, so they are active only while
        // the fragment is resumed.
        startReceiver();
        init();
    }


    protected abstract void init();

    @Override
    public void onPause() {
        super.onPause();
        endReceiver();
    }

    /** 结束广播监听 */
    protected abstract void endReceiver();

    /** 开始广播监听 */
    protected abstract void startReceiver();

    protected abstract void viewClickListener(View v);

}
