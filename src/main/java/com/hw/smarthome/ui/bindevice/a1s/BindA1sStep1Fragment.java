/*
 * Collects the Wi-Fi password for the phone's current SSID and then moves on to the second
 * A-series binding step. onCreate reads TYPE and DEVICEID from the arguments, and forward() passes
 * them unchanged to BindAStep2Fragment. initViews fills in the SSID and prefills the password
 * saved earlier for that SSID. A click on btnFinish checks the network, saves the typed password
 * under the SSID and then forwards.
 */
package com.hw.smarthome.ui.bindevice.a1s;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.aseries.BindAStep2Fragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.NetUtil;
import com.hw.util.PreferenceUtil;
import com.hw.util.UIUtil;
import com.hw.util.WifiUtils;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;

/**
 * 绑定设备
 */
public class BindA1sStep1Fragment extends SmartHomeBaseFragment {
    /**
     * Only one fragment object is ever built, and every later getInstance call returns it, so its
     * fields and arguments carry over between visits.
     */
    private static BindA1sStep1Fragment instance = null;

    public static BindA1sStep1Fragment getInstance() {
        if (instance == null) {
            instance = new BindA1sStep1Fragment();
        }
        return instance;
    }

    protected View parentView;
    private View btnFinish;
    private TextView ssidName, btnNext;
    private EditText ssidPass;
    private String mType;
    private String sensorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mType and sensorId stay null, and forward() passes those nulls on to
        // the next step.
        if (getArguments() != null) {
            mType = getArguments().getString("TYPE");
            sensorId = getArguments().getString("DEVICEID");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void viewClickListener(View v) {
        // These checks run before the switch, so a click on any view stops here when either
        // NetUtil check returns false.
        if (!NetUtil.chkWifiState(mContext)) {
            return;
        }
        if (!NetUtil.chkNetwork(mContext)) {
            return;
        }

        switch (v.getId()) {
            case R.id.btnFinish:
                // 是否是wifi状态
                if (NetUtil.getNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
                    UIUtil.ToastMessage(mContext, mContext.getString(R.string.hint_no_wifi));
                    return;
                }
                // Only an empty field is stopped here with a hint toast; a password made only of
                // spaces passes and gets saved.
                if (ssidPass.getText().toString() == null || "".equals(ssidPass.getText().toString())) {
                    UIUtil.ToastMessage(mContext,
                            mContext.getString(R.string.hint_input_wifi_password));
                    return;
                }
                // The SSID text is the storage key, the same one initViews uses to read the
                // password back. The next visit on the same network therefore shows this password
                // again.
                PreferenceUtil.saveWifiPassword(mContext, ssidName.getText() + "", ssidPass.getText() + "");
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before the fragment is swapped, so it does not stay
                // open over the next step.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                forward();
                break;
            default:
                break;
        }

    }


    @Override
    protected View initContentView(LayoutInflater inflater) {
        parentView = inflater.inflate(R.layout.ui_binddevice_a1sstep1_fragment, null);
        return parentView;
    }

    @Override
    protected void receiverHandler(Intent intent, String actionName, int returnCode,
                                   boolean success, String json) {

    }

    @Override
    protected int setTitleRes() {
        return R.string.sensor_online_status_null;

    }

    @Override
    protected void forward() {
        BindAStep2Fragment nextFragment = BindAStep2Fragment.getInstance();
        Bundle data = new Bundle();
        // The next step gets the device id and type exactly as this fragment received them,
        // including null when no arguments were given.
        data.putString("DEVICEID", sensorId);
        data.putString("TYPE", mType);
        nextFragment.setArguments(data);
        MainAcUtils.changeFragmentWithBack(mFManager, nextFragment);

    }

    @Override
    protected void initViews(View view) {
        ssidName = (TextView) view.findViewById(R.id.wifiSSIDText);
        btnNext = (TextView) view.findViewById(R.id.btn_next);
        btnFinish = view.findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(new ViewOnClickListener());
        // The SSID must be set before the password lookup below, because that lookup is keyed by
        // this field's text.
        ssidName.setText(WifiUtils.getSSID(mContext));
        // 获取上一次调用保存的密码
        ssidPass = (EditText) view.findViewById(R.id.wifiPasswdEdit);
        ssidPass.setText(
                PreferenceUtil.getWifiPassword(mContext, ssidName.getText() + ""));

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void startThread() {
    }

    @Override
    protected void endThread() {
    }
}
