/*
 * Shows a device's current software, hardware and newest available software versions, and drives a
 * firmware upgrade with a progress popup. GetVersionThread loads the device parameters and shows
 * the current and hardware versions. It then asks the service for the server version, reads it
 * from a preference cache, and retries every 5 s until it has one. A click on updateBtn, when the
 * versions differ and the device is online, queues SendUpThread to send the upgrade command and
 * UpdateProgressDataThread to poll progress every 5 s, then opens the popup. receiverHandler
 * reacts to the service replies by updating the popup's bar, percentage and time estimate. On 100%
 * it shows the new version and stops the runnables after 1.5 s.
 */
package com.hw.smarthome.ui.devicemgr.detail;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.Ln;
import com.hw.util.LocaleUtils;
import com.hw.util.PreferenceUtil;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class A6UpdateFragment extends SmartHomeBaseFragment {

    private LinearLayout updateBtn;
    private String deviceId;
    private DevicePO devicePO;
    private TextView percentTv;
    private TextView predictTv;
    private TextView versionTv;
    private TextView newVersionTv;
    private TextView hardVerVersionTv;
    /**
     * Each Handler is bound to the looper of the thread that constructs the fragment, so the
     * runnables named Thread run on that looper, not on threads of their own.
     */
    private Handler getVersionHandler = new Handler();
    private GetVersionThread getVersionThread = null;
    private Handler commandUpdateHandler = new Handler();
    private SendUpThread commandUpdateThread = null;
    private Handler updateProgressDataHandler = new Handler();
    private UpdateProgressDataThread updateProgressDataThread = null;
    /**
     * serverSoftVer is the newest version read from the preference cache and deviceSoftVer the one
     * the device reports; the click handler compares them to decide whether an upgrade is offered.
     */
    private String serverSoftVer;
    private String deviceSoftVer;
    private static A6UpdateFragment instance = null;
    private PopupWindow updatePop;
    private View mParentView;
    private ProgressBar downloadPb;

    /**
     * Returns one shared instance held in a static field, so arguments and field state carry over
     * between uses.
     */
    public static A6UpdateFragment getInstance() {
        if (instance == null) {
            instance = new A6UpdateFragment();
        }
        return instance;
    }

    @Override
    protected int setTitleRes() {
        return R.string.ui_a6update_title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // deviceId and devicePO stay null when no arguments are set; GetVersionThread then
        // navigates back because devicePO is null.
        if (getArguments() != null) {
            deviceId = getArguments().getString("DEVICEID");
            devicePO = ServerDeviceHandler.getInstance(mContext).getDevicePO(deviceId);
        }

    }


    /**
     * Only the version views and the button are found here; the popup's views are found in
     * createDownloadPop.
     */
    @Override
    protected void initViews(View view) {
        this.mParentView = view;
        this.updateBtn = (LinearLayout) view.findViewById(R.id.updateBtn);
        this.versionTv = (TextView) view.findViewById(R.id.versionTv);
        this.newVersionTv = (TextView) view.findViewById(R.id.newVersionTv);
        this.hardVerVersionTv = (TextView) view.findViewById(R.id.hardVerVersionTv);
        updateBtn.setOnClickListener(new ViewOnClickListener());

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void receiverHandler(Intent intent, String actionName, int what, boolean isSuccess, String errMsg) {

        try {
            intent.getExtras();

            // The version is not taken from this reply; it is read back from preferences under the
            // key DeviceType_HardVer_VERSION, the same key GetVersionThread reads, and shown only
            // when it contains no "null" text.
            if ("WG_1_4_20_1".equals(actionName)) {// 获取服务器版本号回调接口
                String deviceType = devicePO.getParam().get("DeviceType");
                String hardVer = devicePO.getParam().get("HardVer");
                serverSoftVer = PreferenceUtil.getParam(getActivity(), (deviceType + "_" + hardVer + "_" + "VERSION"), "");
                if (serverSoftVer != null && !("").equals(serverSoftVer) && !"null".equals(serverSoftVer) && !serverSoftVer.contains("null")) {
                    newVersionTv.setText(splitVer(serverSoftVer));
                }
            } else if ("WG_1_4_20_2".equals(actionName)) {// 升级API调用接口
            } else if ("WG_1_4_20_3".equals(actionName)) {// 进度查询回调接口
                // Progress replies carry their data in the Bundle under "action", with DEVICEID,
                // FileSize, FileOffset and CreateTime as strings; replies for other devices are
                // ignored.
                Bundle bundle = intent.getBundleExtra("action");

                String DEVICEID = bundle.getString("DEVICEID");
                if ((DEVICEID != null || !("").equals(DEVICEID)) && deviceId.equals(DEVICEID)) {
                    String FileSize = bundle.getString("FileSize");
                    if (!(FileSize == null) && !("").equals(FileSize)) {
                        if (FileSize == null || ("").equals(FileSize)) {
                            FileSize = "0";
                        }
                        // FileSize and FileOffset are scaled down by 1000 for the bar, e.g. 250000
                        // gives max 250 and offset 100000 gives progress 100.
                        int max = Integer.valueOf(FileSize).intValue();
                        max = max / 1000;
                        downloadPb.setMax(max);
                    }

                    String FileOffset = bundle.getString("FileOffset");
                    if (!(FileOffset == null) && !("").equals(FileOffset)) {
                        if (FileOffset == null || ("").equals(FileOffset)) {
                            FileOffset = "0";
                        }
                        int progress = Integer.valueOf(FileOffset).intValue();
                        progress = progress / 1000;

                        if (this.downloadPb != null) {
                            final String createtime = bundle.getString("CreateTime");
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                            String nowStr = formatter.format(curDate);
                            // Progress is applied only while getMinutesInDates between the reply's
                            // CreateTime and now, both as yyyy-MM-dd HH:mm:ss, returns less than
                            // 5; otherwise the popup is left unchanged.
                            int totaltime = DateUtils.getMinutesInDates(createtime, nowStr);
                            // maxf is kept as a double so the fraction survives, e.g. 100 / 250.0
                            // gives 0.4 where integer division would give 0.
                            double maxf = Integer.valueOf(FileSize).intValue();
                            maxf = maxf / 1000d;
                            double perf = progress / maxf;

                            // Adds one point before truncating, e.g. 100 of 250 gives 0.41 and
                            // shows 41%, capped at 100. Only 100 takes the finished branch.
                            double percent = perf + 0.01;
                            int intPerent = Math.min(100, (int) (100 * percent));

                            if (LocaleUtils.isCn(mContext)) {
                                if (totaltime < 5) {
                                    this.downloadPb.setProgress(progress);
                                    // The remaining time assumes 2 seconds per scaled unit. Max
                                    // 250 and progress 100 give 300 s, which is set as epoch
                                    // millis and formatted as 05分00秒. When under a minute remains,
                                    // only seconds are shown.
                                    int total = (int) (maxf - progress) * 2;
                                    GregorianCalendar gcalendar = new GregorianCalendar();
                                    gcalendar.setTimeInMillis(total * 1000);
                                    SimpleDateFormat formatter2 = new SimpleDateFormat("mm分ss秒");
                                    if (intPerent != 100) {
                                        if (gcalendar.getTimeInMillis() > 1000 * 60) {
                                            predictTv.setText(getResources().getString(R.string.ui_a6forecast_tv) + formatter2.format(gcalendar.getTime()) + getResources().getString(R.string.ui_a6upgrade_tv));
                                        } else {
                                            SimpleDateFormat formatters = new SimpleDateFormat("ss秒");
                                            predictTv.setText(getResources().getString(R.string.ui_a6forecast_tv) + formatters.format(gcalendar.getTime()) + getResources().getString(R.string.ui_a6upgrade_tv));
                                        }
                                        percentTv.setText(intPerent + "%");
                                    } else {
                                        percentTv.setText(intPerent + "%");
                                        predictTv.setText(getResources().getString(R.string.ui_a6upgrade_success_tv));
                                        deviceSoftVer = serverSoftVer;
                                        versionTv.setText(splitVer(serverSoftVer));
                                        updateProgressDataHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                updatePop.dismiss();
                                                endThread();
                                            }
                                        }, 1500);
                                    }
                                }
                            } else {
                                // Works like the Chinese branch but uses an mm:ss pattern; when
                                // under a minute remains, the estimate text is left as it was.
                                if (totaltime < 5) {
                                    this.downloadPb.setProgress(progress);
                                    int total = (int) (maxf - progress) * 2;
                                    GregorianCalendar gcalendar = new GregorianCalendar();
                                    gcalendar.setTimeInMillis(total * 1000);
                                    SimpleDateFormat formatter2 = new SimpleDateFormat("mm:ss");
                                    if (intPerent != 100) {

                                        if (gcalendar.getTimeInMillis() > 1000 * 60) {
                                            predictTv.setText(getResources().getString(R.string.ui_a6forecast_tv) + formatter2.format(gcalendar.getTime()) + getResources().getString(R.string.ui_a6upgrade_tv));
                                        }

                                        percentTv.setText(intPerent + "%");
                                    } else {
                                        percentTv.setText(intPerent + "%");
                                        predictTv.setText(getResources().getString(R.string.ui_a6upgrade_success_tv));
                                        deviceSoftVer = serverSoftVer;
                                        versionTv.setText(splitVer(serverSoftVer));
                                        updateProgressDataHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (updatePop != null) {
                                                    updatePop.dismiss();
                                                }
                                                endThread();
                                            }
                                        }, 1500);

                                    }
                                }
                            }
                        }
                    }
                }
            } else if ("data!doViewDetail".equals(actionName)) {
                // Reloads the device record after a detail request from GetVersionThread and takes
                // the device's SoftVer from it.
                devicePO = ServerDeviceHandler.getInstance(getActivity()).getDevicePO(deviceId);
                deviceSoftVer = devicePO.getParam().get("SoftVer");
            }
        } catch (Exception e) {
            Ln.e(e, actionName + "获取数据异常");
        }

    }

    /**
     * Splits on every "0", drops empty pieces and joins the rest with dots, e.g. 1020 gives 1.2;
     * input without a "0" gives an empty result.
     */
    private StringBuilder hardSplitVer(String verString) {
        StringBuilder buffer = new StringBuilder();
        if (verString.contains("0")) {
            String[] strings = verString.split("0");

            for (String str : strings) {
                if (!str.equals("")) {
                    buffer.append(str);
                    buffer.append(".");
                }
            }

            if (("" + buffer.charAt(buffer.length() - 1)).equals(".")) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
        }

        return buffer;
    }

    /**
     * Keeps only the characters at indices 3, 5 and 7 and joins them with dots, e.g. 10020304
     * gives 2.3.4. Input shorter than 4 characters leaves the buffer empty, and the trailing-dot
     * check then throws StringIndexOutOfBoundsException, which the callers' catch blocks log.
     */
    private StringBuilder splitVer(String verString) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < verString.length(); i++) {
            if (i == 3 || i == 5 || i == 7) {
                buffer.append(verString.charAt(i));
                buffer.append(".");
            }
        }
        if (("" + buffer.charAt(buffer.length() - 1)).equals(".")) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer;
    }


    @Override
    protected void viewClickListener(View v) {
        try {
            switch (v.getId()) {
                case R.id.updateBtn:
                    // Equal non-empty versions mean the device is already current, so only a toast
                    // is shown. An empty server version never matches, and SendUpThread then waits
                    // for it.
                    if ((deviceSoftVer != null) && (!"".equals(deviceSoftVer)) && (deviceSoftVer.equals(serverSoftVer))) {
                        Toast.makeText(mContext, mContext.getString(R.string.ui_a6update_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!devicePO.isOnline(mContext)) {
                            Toast.makeText(mContext, mContext.getString(R.string.ui_a6isOnline_toast), Toast.LENGTH_SHORT).show();
                        } else {

                            //发送升级命令
                            commandUpdateThread = new SendUpThread();
                            commandUpdateHandler.removeCallbacks(commandUpdateThread);
                            commandUpdateHandler.post(commandUpdateThread);
                            //更新进度线程
                            updateProgressDataThread = new UpdateProgressDataThread();
                            updateProgressDataHandler.removeCallbacks(updateProgressDataThread);
                            updateProgressDataHandler.post(updateProgressDataThread);
                            // The progress replies write to the bar and text views created here,
                            // after both runnables have been queued.
                            createDownloadPop();

                        }
                    }

                    break;
            }
        } catch (Exception e) {
            Ln.e(e, " viewClickListener");
        }
    }


    /**
     * 下载进度弹窗
     */
    public void createDownloadPop() {
        // Inflated with the application context and shown full screen over mParentView. Each call
        // replaces predictTv, percentTv and downloadPb, so progress updates go to the newest
        // popup.
        final View contentView = View.inflate(getActivity().getApplicationContext(), R.layout.ui_update_s6_pop, null);

        updatePop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        predictTv = (TextView) contentView.findViewById(R.id.predictTv);
        percentTv = (TextView) contentView.findViewById(R.id.percentTv);
        downloadPb = (ProgressBar) contentView.findViewById(R.id.downloadPb);

        // Tapping popFl only closes the popup; polling and the upgrade command keep their schedule
        // until endThread runs.
        contentView.findViewById(R.id.popFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updatePop != null) {
                    updatePop.dismiss();
                }
            }
        });

        // A background drawable together with outside-touchable and focusable settings lets
        // touches outside the popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0x20000000);
        updatePop.setBackgroundDrawable(dw);
        updatePop.setOutsideTouchable(true);
        updatePop.setFocusable(true);
        updatePop.setTouchable(true);
        updatePop.showAtLocation(this.mParentView, Gravity.CENTER, 0, 0);


    }

    @Override
    protected View initContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ui_a6upgrade_fragment, null);
    }

    @Override
    protected void forward() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is attached to the fragment's view, so it is closed when the fragment pauses;
        // the posted runnables are not cancelled here.
        if (updatePop != null) {
            updatePop.dismiss();
        }
    }

    @Override
    protected void startThread() {
        //获取版本号线程
        getVersionThread = new GetVersionThread();
        getVersionHandler.removeCallbacks(getVersionThread);
        getVersionHandler.post(getVersionThread);
    }

    @Override
    protected void endThread() {
        // Cancels any pending run of the three runnables, including their self-scheduled 3 s and 5
        // s retries, since each retry reposts the same field instance.
        if (getVersionHandler != null) {
            getVersionHandler.removeCallbacks(getVersionThread);
        }
        if (commandUpdateHandler != null) {
            commandUpdateHandler.removeCallbacks(commandUpdateThread);
        }
        if (updateProgressDataHandler != null) {
            updateProgressDataHandler.removeCallbacks(updateProgressDataThread);
        }
    }

    private class SendUpThread implements Runnable {

        public SendUpThread() {

        }

        @Override
        public void run() {
            try {
                // Sends the command only once the device parameters and the server version are
                // loaded; otherwise it checks again every 3 s.
                if (devicePO != null && devicePO.getParam() != null && devicePO.getParam().size() != 0 && serverSoftVer != null && !"".equals(serverSoftVer)) {
                    // Builds a separate DevicePO for the command, holding only HardVer and
                    // DeviceType from the device plus the server version as SoftVer, and sends it
                    // once as WG_1_4_20_2.
                    Bundle bundle = new Bundle();
                    DevicePO updateDevice = new DevicePO();
                    updateDevice.setDeviceId(deviceId);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("HardVer", devicePO.getParam().get("HardVer"));
                    params.put("DeviceType", devicePO.getParam().get("DeviceType"));
                    params.put("SoftVer", serverSoftVer);
                    updateDevice.setParam(params);
                    bundle.putSerializable("DEVICEPO", updateDevice);

                    MainAcUtils.send2Service(A6UpdateFragment.this.getContext(), bundle, "WG_1_4_20_2", 0);

                } else {
                    commandUpdateHandler.postDelayed(commandUpdateThread, 3000);
                }
            } catch (Exception e) {
                Ln.e(e, "更新进度异常");
            }


        }
    }

    private class UpdateProgressDataThread implements Runnable {

        public UpdateProgressDataThread() {
        }

        @Override
        public void run() {
            try {

                // Requests progress for this device as WG_1_4_20_3 and reposts itself every 5 s
                // with no stop condition of its own; endThread, run 1.5 s after the 100% reply,
                // ends it.
                Bundle bundle = new Bundle();
                bundle.putString("DEVICEID", A6UpdateFragment.this.deviceId);
                MainAcUtils.send2Service(A6UpdateFragment.this.getContext(), bundle, "WG_1_4_20_3", 0);
                updateProgressDataHandler.postDelayed(updateProgressDataThread, 5000L);
            } catch (Exception e) {
                Ln.e(e, "更新进度异常");
            }
        }
    }

    private class GetVersionThread implements Runnable {

        public GetVersionThread() {

        }

        @Override
        public void run() {
            try {

                Bundle bundle = new Bundle();
                if (devicePO != null) {

                    //获取当前版本号
                    if (devicePO.getParam() != null && devicePO.getParam().size() != 0 && devicePO.getParam().containsKey("DeviceType")) {
                        // A parameter map holding DeviceType is taken as fully loaded; otherwise
                        // the device detail is requested first and the lookup runs again in 5 s.
                        deviceSoftVer = devicePO.getParam().get("SoftVer");
                        versionTv.setText(splitVer(deviceSoftVer));
                    } else {
                        // Asks the service for the device detail, whose data!doViewDetail reply
                        // refreshes devicePO in receiverHandler, then retries this lookup in 5 s.
                        bundle.putString("DEVICEID", devicePO.getDeviceId());
                        MainAcUtils.send2Service(A6UpdateFragment.this.getContext(), bundle, "data!doViewDetail", 0);
                        getVersionHandler.postDelayed(getVersionThread, 5000L);
                        return;
                    }
                    //获取服务器的最新版本号参数组装
                    String deviceType = devicePO.getParam().get("DeviceType");
                    String hardVer = devicePO.getParam().get("HardVer");
                    hardVerVersionTv.setText(splitVer(hardVer));
                    bundle.putString("DeviceType", deviceType);
                    bundle.putString("HardVer", hardVer);
                    //去发送获取版本号
                    MainAcUtils.send2Service(getActivity(), bundle, "WG_1_4_20_1", 0);

                    // The request is sent on each full pass and the cache is read right away, so a
                    // value stored later is picked up by receiverHandler or by the next 5 s retry.
                    serverSoftVer = PreferenceUtil.getParam(getActivity(), (deviceType + "_" + hardVer + "_" + "VERSION"), "");
                    if (serverSoftVer != null && !("").equals(serverSoftVer) && !"null".equals(serverSoftVer) && !serverSoftVer.contains("null")) {
                        newVersionTv.setText(splitVer(serverSoftVer));
                    } else {
                        getVersionHandler.postDelayed(getVersionThread, 5000L);
                    }
                } else {
                    // Without a device record there is nothing to show, so this goes back to the
                    // previous fragment.
                    MainAcUtils.backFragment(getFragmentManager());
                }
            } catch (Exception e) {
                Ln.e(e, "初始化数据异常");
            }

        }
    }
}
