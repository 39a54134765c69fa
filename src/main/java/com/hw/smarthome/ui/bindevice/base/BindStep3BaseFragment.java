/*
 * Runs the third step of binding a device. The user confirms the Wi-Fi name and password, the
 * fragment broadcasts them inside the app, and it then polls the service until the device reports
 * online or a timer runs out. startThread starts a poll every 5 s, and its replies reach
 * receiverHandler and chkLink. Pressing the finish button starts a 1 s countdown ticker and a 180
 * s watchdog, and sendInstructions sends the credentials. Success or timeout stops every timer
 * through endThread and relabels the finish button, and that label decides what the next press
 * does.
 */
package com.hw.smarthome.ui.bindevice.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.bindevice.util.BindDeviceUtils;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.po.City;
import com.hw.util.Ln;
import com.hw.util.NetUtil;
import com.hw.util.PreferenceUtil;
import com.hw.util.UIUtil;
import com.hw.util.WifiUtils;
import com.belbezo.android.ProgressHUD;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.yanzhenjie.permission.AndPermission;

/**
 * Subclasses supply the start, success and failure guide images. The TYPE and DEVICEID arguments
 * read in onCreate pick the per-model texts, the timeout window and the success rule used below.
 */
public abstract class BindStep3BaseFragment extends SmartHomeBaseFragment {

    protected View parentView;

    protected TextView ssidName;

    protected EditText ssidPass;

    private ImageView guideImage;

    private TextView guideText;

    private LinearLayout finishBtn;

    protected TextView finishBtnTv;

    private ProgressHUD mProgressHUD = null;

    /**
     * Seconds left on the bind ticker. Each run of mWifiBroadcastThread takes one off, so starting
     * from 121 the first value shown is 120. onResume and each configuration start set it back to
     * 121.
     */
    private int countDown = 121;

    private String type;

    private String deviceId;

    private Handler mWifiBroadcastHandler = new Handler();

    /**
     * Ticks once a second while a configuration attempt runs and shows the time left in guideText.
     * It reschedules itself before testing for timeout, so on timeout the pending run is removed
     * only by endThread.
     */
    private Runnable mWifiBroadcastThread = new Runnable() {
        public void run() {
            countDown--;

            // Only the A1S branch overwrites this. For other types it stays 30, so the timeout
            // test depends on countDown alone.
            int countDownA1s = 30;

            if (!getType().equals("AIRRADIO.A1S")) {
                guideText.setText(mContext.getResources().getString(R.string.ui_binddevice_step3_guide_a1_ing)
                                                                            + ":" + getRunTime()
                                                                            + getResources().getString(R.string.ui_binddevice_step3_guide));
                mWifiBroadcastHandler.postDelayed(mWifiBroadcastThread, 1000);
            } else {
                // A1S gets a 30 s window. From 121, the first tick shows 120 - 90 = 30, and the
                // attempt fails when countDown reaches 89, 32 ticks after the start.
                countDownA1s = getRunTime() - 90;
                guideText.setText(mContext.getResources().getString(R.string.ui_binddevice_step3_guide_a1_ing)
                                                                            + ":" + countDownA1s
                                                                            + getResources().getString(R.string.ui_binddevice_step3_guide));
                mWifiBroadcastHandler.postDelayed(mWifiBroadcastThread, 1000);
            }

            // For types other than A1S, this fires when countDown drops to -1, which is the 122nd
            // tick.
            if (getRunTime() < 0 || countDownA1s < 0) {
                if (mProgressHUD != null)
                    mProgressHUD.dismiss();
                mProgressHUD = ProgressHUD.show(mContext, mContext.getString(R.string.ui_binddevice_step3_hint_fail), true,
                                                true,
                                                new LoadingListener());
                guideText.setText(mContext.getResources().getString(R.string.ui_binddevice_step3_hint_fail));
                // The failure dialog stays up for 1.8 s, and for A1S the fragment then also goes
                // back.
                mWifiBroadcastHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (mProgressHUD != null) {
                            mProgressHUD.dismiss();
                        }
                        if (getType().equals("AIRRADIO.A1S")) {
                            MainAcUtils.backFragment(mFManager);
                        }
                    }
                }, 1800);

                endThread();
            }
        }
    };

    /**
     * Used only by chkLink, which resets it to 0 in the same call that raises it to 1.
     */
    int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("TYPE");
            deviceId=getArguments().getString("DEVICEID");
        }
        // Keeps the display awake for the whole life of the fragment while the user waits for the
        // device. onDestroy clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected View initContentView(LayoutInflater inflater) {
        parentView = inflater.inflate(R.layout.ui_binddevice_base_step3_fragment, null);
        return parentView;
    }

    @Override
    protected void initViews(View parentView) {
        guideImage = (ImageView) parentView.findViewById(R.id.guideImage);
        guideImage.setImageResource(setGuideImageRes());
        guideText = (TextView) parentView.findViewById(R.id.guideText);
        guideText.setText(setGuideTextStartRes());
        finishBtn = (LinearLayout) parentView.findViewById(R.id.btnFinish);
        finishBtnTv=(TextView)parentView.findViewById(R.id.btnFinishTv);
        finishBtn.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
        ssidName = (TextView) parentView.findViewById(R.id.wifiSSIDText);
        ssidName.setText(WifiUtils.getSSID(mContext));
        ssidPass = (EditText) parentView.findViewById(R.id.wifiPasswdEdit);
        // Prefills the password last saved under this SSID text. The same key is written when a
        // configuration starts.
        ssidPass.setText(PreferenceUtil.getWifiPassword(mContext, "" + ssidName.getText()));
    }

    @Override
    protected int setTitleRes() {
        return R.string.ui_binddevice_scan_step3_title;
    }

    @Override
    protected void viewClickListener(View v) {
        if (NetUtil.chkWifiState(mContext) && NetUtil.chkNetwork(mContext)) {
            switch (v.getId()) {
                case R.id.btnFinish:
                    if (finishBtnTv.getText().toString().equals(mContext.getResources().getString(R.string.sensor_conf_btn))){
                        if (ssidPass.getText().toString() == null || "".equals(ssidPass.getText().toString())) {
                            UIUtil.ToastMessage(mContext, mContext.getString(R.string.hint_input_wifi_password));
                            return;
                        }

                        if (NetUtil.getNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
                            UIUtil.ToastMessage(mContext, mContext.getResources().getString(R.string.hint_no_wifi));
                            return;
                        }

                        // Restarts both timers from zero: the visible countdown and the 180 s
                        // watchdog. Removing the watchdog first means a repeated press does not
                        // leave two watchdog chains running.
                        countDown = 121;
                        timerCount = 0;
                        mCountDownHandler.removeCallbacks(mCountDownThread);
                        mCountDownHandler.postDelayed(mCountDownThread, 1000);

                        // Stores the password under the current SSID before sending it, then hides
                        // the keyboard from the pressed view's window.
                        PreferenceUtil.saveWifiPassword(mContext, "" + ssidName.getText(), "" + ssidPass.getText());
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        sendInstructions();
                    }else if (finishBtnTv.getText().toString().equals(mContext.getResources().getString(R.string.ui_binddevice_step3_btn_done))){
                        // If the device is known and a city is stored, both go to the service
                        // under WG_1_3_15. The screen returns home in every case.
                        DevicePO odevice = ServerDeviceHandler.getInstance(getContext()).getDevicePO(deviceId);
                        if (odevice != null && odevice.getDeviceId() != null && !"".equals(odevice.getDeviceId())) {
                            City mCity = PreferenceUtil.getCityLoc(mContext);
                            if (mCity != null && mCity.getCity() != null && !("").equals(mCity.getCity())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("DEVICEID", odevice.getDeviceId());
                                bundle.putSerializable("CITYPO", mCity);
                                MainAcUtils.send2Service(mContext, bundle, "WG_1_3_15", 0);
                            }
                        }
                        returnMain();
                    }
                    break;
            }
        }
    }

    /**
     * Shows a binding dialog, restarts the countdown ticker and broadcasts the Wi-Fi credentials.
     * Any pending tick is removed before the new one is posted, so repeated calls do not speed up
     * the countdown.
     */
    protected void sendInstructions() {
        if (mProgressHUD != null)
            mProgressHUD.dismiss();
        mProgressHUD = ProgressHUD.show(mContext, mContext.getString(R.string.hint_binding_fail), true, true, new LoadingListener());

        if (mWifiBroadcastHandler != null) {
            mWifiBroadcastHandler.removeCallbacks(mWifiBroadcastThread);
            mWifiBroadcastHandler.post(mWifiBroadcastThread);
        }

        if (mProgressHUD != null)
            mProgressHUD.dismiss();

        if (getType().equals("AIRRADIO.A1S") || getType().equals("AIRRADIO.A2Y") || getType().equals("AIRRADIO.A2G")) {
            mProgressHUD = ProgressHUD.show(mContext, mContext.getString(R.string.hint_binding_device), false, true, new LoadingListener());
        } else {
            mProgressHUD = ProgressHUD.show(mContext, mContext.getString(R.string.hint_binding_device), false, true, new LoadingListener());
        }

        Intent   intent = new Intent();
        Bundle   bundle = new Bundle();
        // The bundle travels as the action extra. Its name code depends on
        // BindDeviceUtils.isHanfen(deviceId), and it carries the SSID and password as text.
        if (BindDeviceUtils.isHanfen(deviceId)){
            bundle.putString("name", "010108");
        }else {
            bundle.putString("name", "010105");
        }
        bundle.putString("ssid", "" + ssidName.getText());
        bundle.putString("passwd", "" + ssidPass.getText());
        intent.putExtra("action", bundle);
        // The action is the UIActivity class name and the package is this app, so the broadcast
        // reaches only receivers in this app that match that action.
        intent.setAction(UIActivity.class.getName());
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    /**
     * Runs when the user cancels a progress dialog. A1S, A2Y and A2G go back one fragment. Other
     * types stay on the screen, restore the start guide text and stop only the countdown ticker,
     * so the watchdog and the polling keep running.
     */
    private class LoadingListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mProgressHUD != null)
                mProgressHUD.dismiss();
            if (getType().equals("AIRRADIO.A1S") || getType().equals("AIRRADIO.A2Y") || getType().equals("AIRRADIO.A2G")) {
                MainAcUtils.backFragment(mFManager);
            } else {
                guideText.setText(setGuideTextStartRes());
                if (mWifiBroadcastHandler != null)
                    mWifiBroadcastHandler.removeCallbacks(mWifiBroadcastThread);
            }
        }
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void receiverHandler(Intent intent, String action, int status, boolean result, String msg) {
        try {
            if ("data!doViewDetail".equals(action)) {
                if (status == 0) {
                    chkLink(mContext);
                }
            }
        } catch (Exception e) {
            Ln.e(e, "传感器配置异常");
        }
    }

    protected abstract int setGuideImageRes();

    protected abstract int setGuideImageSuccessRes();

    protected abstract int setGuideImageFailRes();

    /**
     * Decides whether the device counts as bound. For A1S, A2Y and A2G, the device only needs to
     * be online while a dialog exists. Other types also need countDown at 90 or less, which means
     * at least 31 ticks since the start at 121.
     */
    private void chkLink(Context context) {
        DevicePO odevice = ServerDeviceHandler.getInstance(getContext()).getDevicePO(deviceId);

        if (getType().equals("AIRRADIO.A1S") || getType().equals("AIRRADIO.A2Y") || getType().equals("AIRRADIO.A2G")) {
            if (odevice.isOnline(context) && mProgressHUD != null) {
                updateSccuessHint();
            }
        } else {
            if (odevice.isOnline(context) && countDown <= 90) {
                if (mProgressHUD != null) {
                    count++;
                    if (count == 1) {
                        updateSccuessHint();
                        count = 0;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen restores the full countdown.
        countDown = 121;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the dialog is dismissed here. The handlers keep running until endThread.
        if (mProgressHUD != null)
            mProgressHUD.dismiss();
    }

    @Override
    protected void forward() {
    }

    private Handler mCountDownHandler = new Handler();

    private int timerCount = 0;

    /**
     * The watchdog counts seconds from a configuration start. At 180 it shows the failure state
     * and stops all timers through endThread.
     */
    private Runnable mCountDownThread = new Runnable() {
        public void run() {
            // 超过180秒没数据
            timerCount++;
            if (timerCount >= 180) {
                timerCount = 0;
                updateFailHint();
                endThread();
            } else {
                mCountDownHandler.postDelayed(mCountDownThread, 1000);
            }
        }
    };

    /**
     * Marks the bind as done. It shows the success image and text, shows a success dialog that is
     * dismissed after 1.8 s, and stops all timers. It also relabels the button so the next press
     * runs the done branch of viewClickListener.
     */
    private void updateSccuessHint() {
        guideImage.setImageResource(setGuideImageSuccessRes());
        if (mProgressHUD != null)
            mProgressHUD.dismiss();
        if (mUpdateListHandler != null)
            mUpdateListHandler.removeCallbacks(mUpdateListThread);
        mProgressHUD = ProgressHUD.show(mContext, mContext.getString(R.string.ui_binddevice_step3_hint_success), false, new LoadingListener());
        guideText.setText(mContext.getResources().getString(R.string.ui_binddevice_step3_guide_a1_success));

        endThread();
        mWifiBroadcastHandler.postDelayed(new Runnable() {
            public void run() {
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }

            }
        }, 1800);
        finishBtnTv.setText(mContext.getResources().getString(R.string.ui_binddevice_step3_btn_done));

    }

    /**
     * Shows the failure image and puts the configure label back so the user can retry. guideText
     * is left as it was.
     */
    private void updateFailHint() {
        guideImage.setImageResource(setGuideImageFailRes());
        if (mProgressHUD != null)
            mProgressHUD.dismiss();
        finishBtnTv.setText(mContext.getResources().getString(R.string.sensor_conf_btn));
    }

    /**
     * Switches to the HomeFragment singleton. progressHasRun is cleared before the switch, and the
     * other three flags are set after changeFragment is called.
     */
    private void returnMain() {
        HomeFragment.getInstance().progressHasRun = false;
        MainAcUtils.changeFragment(mFManager, HomeFragment.getInstance());
        HomeFragment.getInstance().hasIntoBind = false;
        HomeFragment.getInstance().currentIndex = 3;
        HomeFragment.getInstance().isConfSuccess = true;
    }

    // 添加到界面调用--到开始配置界面
    @Override
    protected void startThread() {

        // Permissions are requested only when at least one is missing, under request code 100. The
        // method carries on without waiting for the answer.
        String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                           Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                           Manifest.permission.READ_PHONE_STATE };
        if (!AndPermission.hasPermission(getContext(), perms)) {
            AndPermission.with(this).requestCode(100).permission(perms).send();
        }

        if (mUpdateListHandler != null)
            mUpdateListHandler.removeCallbacks(mUpdateListThread);
        // Polling starts at once and then repeats every 5 s. Sending WG_1_2_3 with 1 here pairs
        // with WG_1_2_3 with 2 in endThread.
        mUpdateListHandler.post(mUpdateListThread);
        MainAcUtils.send2Service(mContext, "WG_1_2_3", 1);
    }

    // 页面退出时调用--配置完成
    @Override
    protected void endThread() {
        // 如果页面显示就去掉数据加载
        if (mUpdateListHandler != null) {
            // Removes all three repeating runnables, so no tick, watchdog or poll stays queued.
            // The 1.8 s dismiss runnables posted on mWifiBroadcastHandler are separate objects and
            // still run.
            mUpdateListHandler.removeCallbacks(mUpdateListThread);
        }
        if (mCountDownHandler != null)
            mCountDownHandler.removeCallbacks(mCountDownThread);
        if (mWifiBroadcastHandler != null)
            mWifiBroadcastHandler.removeCallbacks(mWifiBroadcastThread);
        // After the timers stop, the service is sent 010106, 010109 and WG_1_2_3 with 2.
        MainAcUtils.send2Service(mContext, "010106", 0);
        MainAcUtils.send2Service(mContext, "010109", 0);
        MainAcUtils.send2Service(mContext, "WG_1_2_3", 2);
    }

    private Handler mUpdateListHandler = new Handler();

    /**
     * Asks the service every 5 s for this device's details. Each answer comes back through
     * receiverHandler with the same action string.
     */
    private Runnable mUpdateListThread = new Runnable() {
        public void run() {
            // 进入界面显示数据更新 更新提示语
            Bundle bundle = new Bundle();
            bundle.putString("DEVICEID", deviceId);
            MainAcUtils.send2Service(getContext(), bundle, "data!doViewDetail", 0);
            mUpdateListHandler.postDelayed(mUpdateListThread, 5000);
        }
    };

    protected int setGuideTextRes(){
        return R.string.ui_binddevice_step1_title_a1;
    }

    /**
     * Returns the start guide text for the TYPE argument. Types without a case, including A1S, A2Y
     * and A2G, get the A1 text.
     */
    protected int setGuideTextStartRes() {
        int res = R.string.ui_binddevice_step3_guide_a1_start;
        switch (type) {
            case "AIRRADIO.A1":
                res = R.string.ui_binddevice_step3_guide_a1_start;
                break;
            case "HANWEI.N1":
                res = R.string.ui_binddevice_step3_guide_i2_start;
                break;
            case "AIRRADIO.NEGO2":
                res = R.string.ui_binddevice_step3_guide_nego2_start;
                break;

        }
        return res;
    }

    /**
     * This and the success and fail variants below map every type to the A1 texts, because their
     * single case repeats the default.
     */
    protected int setGuideTextIngRes() {
        int res = R.string.ui_binddevice_step3_guide_a1_ing;
        switch (type) {
            case "AIRRADIO.A1":
                res = R.string.ui_binddevice_step3_guide_a1_ing;
                break;
        }
        return res;
    }

    protected int setGuideTextSuccessRes() {
        int res = R.string.ui_binddevice_step3_guide_a1_success;
        switch (type) {
            case "AIRRADIO.A1":
                res = R.string.ui_binddevice_step3_guide_a1_success;
                break;
        }
        return res;
    }

    protected int setGuideTextFailRes() {
        int res = R.string.ui_binddevice_step3_guide_a1_fail;
        switch (type) {
            case "AIRRADIO.A1":
                res = R.string.ui_binddevice_step3_guide_a1_fail;
                break;
        }
        return res;
    }

    public ImageView getGuideImage() {
        return guideImage;
    }

    public void setGuideImage(ImageView guideImage) {
        this.guideImage = guideImage;
    }

    public TextView getGuideText() {
        return guideText;
    }

    public void setGuideText(TextView guideText) {
        this.guideText = guideText;
    }

    public TextView getSsidName() {
        return ssidName;
    }

    public void setSsidName(TextView ssidName) {
        this.ssidName = ssidName;
    }

    public EditText getSsidPass() {
        return ssidPass;
    }

    public void setSsidPass(EditText ssidPass) {
        this.ssidPass = ssidPass;
    }

    public LinearLayout getFinishBtn() {
        return finishBtn;
    }

    public void setFinishBtn(LinearLayout finishBtn) {
        this.finishBtn = finishBtn;
    }

    public String getType() {
        return type;
    }

    /**
     * The ticker and chkLink both read countDown. Setting it changes the time shown, when the
     * timeout fires, and when the threshold of 90 in chkLink is reached.
     */
    public void setRunTime(int time){
        countDown=time;
    }

    public int getRunTime(){
        return countDown;
    }
}
