/*
 * Shows the add-device page, which has a login-or-bind entry and, for Chinese locales only, a list
 * of sample device types. initViews fills the type list and wires the views, and initDatas sets
 * the entry text from the login state. A tap on the entry opens the device registration page or
 * the login screen, depending on that same state.
 */
package com.hw.smarthome.ui.devicemgr;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.bindevice.DeviceRegFragment;
import com.hw.smarthome.ui.devicemgr.login.LoginActivity;
import com.hw.smarthome.ui.devicemgr.sample.adapter.DeviceMgrSampleLvAdapter;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.UIUtil;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理添加设备碎片页面
 *
 */
public class DeviceMgrAddDeviceFragment extends SmartHomeBaseFragment {

    private RelativeLayout loginRl;
    private static DeviceMgrAddDeviceFragment instance = null;
    private TextView loginTv;
    private List<String> objects = new ArrayList<String>();
    private ListView deviceLv;
    private DeviceMgrSampleLvAdapter deviceAdapter;

    /**
     * Creates a new fragment on every call and overwrites the static instance with it, so earlier
     * instances are not reused.
     */
    public static DeviceMgrAddDeviceFragment getInstance() {
        instance = new DeviceMgrAddDeviceFragment();
        return instance;
    }

    @Override
    protected View initContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ui_device_mgr_add_device_fragment, null);
    }

    @Override
    protected int setTitleRes() {
        return R.string.ui_home_my_device_title;
    }

    @Override
    protected void initViews(View parentView) {
        try {
            // The list is filled before the adapter is built, so the adapter receives the
            // populated list.
            init();
            loginRl = (RelativeLayout) parentView.findViewById(R.id.loginRl);
            loginRl.setOnClickListener(new ViewOnClickListener());
            loginTv = (TextView) parentView.findViewById(R.id.loginTv);
            TextView deviceSampleTv = (TextView) parentView.findViewById(R.id.deviceSampleTv);
            deviceLv = (ListView) parentView.findViewById(R.id.deviceLv);
            // In Chinese the sample list and its heading are shown. Otherwise the list becomes
            // INVISIBLE and keeps its space, the heading becomes GONE, and no adapter is created.
            if(UIUtil.isZh(mContext)){
                deviceLv.setVisibility(View.VISIBLE);
                deviceAdapter = new DeviceMgrSampleLvAdapter(mFManager, getContext(),
                        objects);
                deviceLv.setAdapter(deviceAdapter);
                deviceSampleTv.setVisibility(View.VISIBLE);
            }else{
                deviceLv.setVisibility(View.INVISIBLE);
                deviceSampleTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears before adding so that a repeated initViews does not duplicate entries; the order here
     * is the order in which the thirteen type strings are handed to the adapter.
     */
    private void init() {
        try {
            objects.clear();
            objects.add("AIRRADIO.A1");
            objects.add("AIRRADIO.A1S");
            objects.add("AIRRADIO.A2SE");
            objects.add("AIRRADIO.R1");
            objects.add("AIRRADIO.R2");
            objects.add("HANWEI.N1");
            objects.add("AIRRADIO.A2G");
            objects.add("AIRRADIO.A2Y");
            objects.add("AIRRADIO.E1PRO");
            objects.add("AIRRADIO.A6");
            objects.add("AIRRADIO.A2G_COLOR");
            objects.add("AIRRADIO.A2Y_COLOR");
            objects.add("AIRRADIO.NEGO2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void viewClickListener(View v) {
        try {
            // Login state is read on each click rather than cached, so a login done after the page
            // opened is seen here.
            boolean isLogin = SmartHomeService.isLogin(getContext());
            switch (v.getId()) {
                case R.id.loginRl:
                    if (isLogin) {
                        // Logged-in users go to device registration, with the current page kept on
                        // the back stack.
                        MainAcUtils.changeFragmentWithBack(mFManager, DeviceRegFragment.getInstance());
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDatas() {
        try {
            // Relies on loginTv having been assigned in initViews; if it is still null, the
            // NullPointerException is caught and printed. The text chosen here matches the branch
            // viewClickListener takes for the same login state.
            boolean isLogin = SmartHomeService.isLogin(getContext());
            if (isLogin) {
                loginTv.setText(R.string.ui_device_sample_bind_txt);
            } else {
                loginTv.setText(R.string.ui_device_sample_login_txt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcast results are ignored, and nothing on this page reacts to them.
     */
    @Override
    protected void receiverHandler(Intent intent, String actionName, int type, boolean result, String message) {
    }

    @Override
    protected void forward() {
    }

    @Override
    protected void startThread() {
    }

    @Override
    protected void endThread() {
    }
}
