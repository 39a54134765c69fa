/*
 * Turns device type strings such as "AIRRADIO.A1" into localized resource strings, and opens the
 * network-configuration screen for an existing device. confWifi gets the type from the sensor id,
 * picks a binding fragment for it, attaches a Bundle built by getArgs and pushes the fragment,
 * with back-stack support, through MainAcUtils. getDeviceTmailUri and getDeviceJingdongUri share
 * one shape: a switch that overwrites a default resource id, then a single getString call.
 * closeProgressWithResult stands apart: it shows a final message on a progress HUD and dismisses
 * the HUD two seconds later. All members are static, and none keeps state between calls.
 */
package com.hw.smarthome.ui.devicemgr.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.hw.smarthome.R;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.ui.bindevice.a1plus.BindA1PlusStep2Fragment;
import com.hw.smarthome.ui.bindevice.a1s.BindA1sStep1Fragment;
import com.hw.smarthome.ui.bindevice.aseries.BindAStep2Fragment;
import com.hw.smarthome.ui.bindevice.e1pro.BindE1ProStep2Fragment;
import com.hw.smarthome.ui.bindevice.i2.BindI2Step2Fragment;
import com.hw.smarthome.ui.bindevice.rseries.BindRStep2Fragment;
import com.hw.smarthome.ui.bindevice.util.BindDeviceUtils;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.Ln;
import com.belbezo.android.ProgressHUD;

/**
 * <设备管理工具类>
 */
public class DeviceMrgUtils {
    /**
     * Resolves the string resource for a device type. The initial id is also the fallback, so an
     * unlisted type such as "AIRRADIO.A6" yields the a1 string instead of an error. Several types
     * share one id: A1, A1S, A1LITE and A1PLUS all resolve to the a1 entry, and A2G resolves to
     * the a2y entry. A null type makes the string switch throw NullPointerException, which is not
     * caught here.
     */
    public static String getDeviceTmailUri(Context context, String type) {
        int id = R.string.ui_device_sample_a1_tmail;
        switch (type) {
            case "AIRRADIO.A1":
                id = R.string.ui_device_sample_a1_tmail;
                break;
            case "AIRRADIO.A1S":
                id = R.string.ui_device_sample_a1_tmail;
                break;
            case "AIRRADIO.A2SE":
                id = R.string.ui_device_sample_a2se_tmail;
                break;
            case "AIRRADIO.A1LITE":
                id = R.string.ui_device_sample_a1_tmail;
                break;
            case "AIRRADIO.A1PLUS":
                id = R.string.ui_device_sample_a1_tmail;
                break;
            case "AIRRADIO.R1":
                id = R.string.ui_device_sample_r1_tmail;
                break;
            case "AIRRADIO.R2":
                id = R.string.ui_device_sample_r2_tmail;
                break;
            case "HANWEI.N1":
                id = R.string.ui_device_sample_n1_tmail;
                break;
            case "AIRRADIO.E1PRO":
                id = R.string.ui_device_sample_e1Pro_tmail;
                break;
            case "AIRRADIO.A2G":
                id = R.string.ui_device_sample_a2y_tmail;
                break;
            case "AIRRADIO.A2Y":
                id = R.string.ui_device_sample_a2y_tmail;
                break;
            // Leaves id at the a1 fallback set before the switch.
            default:
                break;

        }
        return context.getString(id);
    }

    /**
     * Follows the same lookup and fallback rules as getDeviceTmailUri, but reads the parallel set
     * of jingdong string resources. Both switches list the same eleven types, so a new type must
     * be added to both to get its own entry in each.
     */
    public static String getDeviceJingdongUri(Context context, String type) {
        int id = R.string.ui_device_sample_a1_jingdong;
        switch (type) {
            case "AIRRADIO.A1":
                id = R.string.ui_device_sample_a1_jingdong;
                break;
            case "AIRRADIO.A1S":
                id = R.string.ui_device_sample_a1_jingdong;
                break;
            case "AIRRADIO.A2SE":
                id = R.string.ui_device_sample_a2se_jingdong;
                break;
            case "AIRRADIO.A1LITE":
                id = R.string.ui_device_sample_a1_jingdong;
                break;
            case "AIRRADIO.A1PLUS":
                id = R.string.ui_device_sample_a1_jingdong;
                break;
            case "AIRRADIO.R1":
                id = R.string.ui_device_sample_r1_jingdong;
                break;
            case "AIRRADIO.R2":
                id = R.string.ui_device_sample_r2_jingdong;
                break;
            case "HANWEI.N1":
                id = R.string.ui_device_sample_n1_jingdong;
                break;
            case "AIRRADIO.E1PRO":
                id = R.string.ui_device_sample_e1Pro_jingdong;
                break;
            case "AIRRADIO.A2G":
                id = R.string.ui_device_sample_a2y_jingdong;
                break;
            case "AIRRADIO.A2Y":
                id = R.string.ui_device_sample_a2y_jingdong;
                break;
            default:
                break;

        }
        return context.getString(id);
    }

    /**
     * <配网>
     *
     * @param fManager
     * @param device
     */
    public static void confWifi(FragmentManager fManager, Context context, SensorDetail device) {
        // deviceId starts empty so that the catch block can still log when device is null and
        // getSensorId never runs. Any exception is logged and swallowed, including a null type
        // from getTypeByDeviceId reaching the switch, so the caller gets no sign that no screen
        // opened.
        String deviceId = "";
        try {
            deviceId = device.getSensorId();
            String type = BindDeviceUtils.getTypeByDeviceId(deviceId);
            // Types not listed here match no case and open nothing. N1, R1 and R2 are tagged
            // SECURITY and the rest HEALTH. N1 alone gets manufacturer "HANWEI" instead of
            // "HANWEI.WEIGUO".
            switch (type) {
                case "HANWEI.N1":
                    BindI2Step2Fragment i2Step2Fragment = BindI2Step2Fragment.getInstance();
                    i2Step2Fragment.setArguments(DeviceMrgUtils.getArgs(type, "SECURITY",
                            "HANWEI", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, i2Step2Fragment);
                    break;
                case "AIRRADIO.R1":
                    BindRStep2Fragment r1Step2Fragment = BindRStep2Fragment.getInstance();
                    r1Step2Fragment.setArguments(getArgs(type, "SECURITY",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, r1Step2Fragment);
                    break;
                case "AIRRADIO.R2":
                    BindRStep2Fragment r2Step2Fragment = BindRStep2Fragment.getInstance();
                    r2Step2Fragment.setArguments(getArgs(type, "SECURITY",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, r2Step2Fragment);
                    break;
                case "AIRRADIO.E1PRO":
                    BindE1ProStep2Fragment e1ProStep2Fragment = BindE1ProStep2Fragment.getInstance();
                    e1ProStep2Fragment.setArguments(getArgs(type, "HEALTH",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, e1ProStep2Fragment);
                    break;

                // A1S, A2Y and A2G all enter at the A1S step-one fragment, while every other
                // listed type enters at a step-two fragment.
                case "AIRRADIO.A1S":
                    BindA1sStep1Fragment a1sStep1Fragment = BindA1sStep1Fragment.getInstance();
                    a1sStep1Fragment.setArguments(getArgs(type, "HEALTH",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, a1sStep1Fragment);
                    break;
                case "AIRRADIO.A2Y":
                    BindA1sStep1Fragment a2yStep1Fragment = BindA1sStep1Fragment.getInstance();
                    a2yStep1Fragment.setArguments(getArgs(type, "HEALTH",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, a2yStep1Fragment);
                    break;
                case "AIRRADIO.A2G":
                    BindA1sStep1Fragment a2gStep1Fragment = BindA1sStep1Fragment.getInstance();
                    a2gStep1Fragment.setArguments(getArgs(type, "HEALTH",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, a2gStep1Fragment);
                    break;
                case "AIRRADIO.A1":
                    BindAStep2Fragment a1Step2Fragment = BindAStep2Fragment.getInstance();
                    a1Step2Fragment.setArguments(getArgs(type, "HEALTH",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, a1Step2Fragment);
                    break;
                case "AIRRADIO.A1PLUS":
                    BindA1PlusStep2Fragment a1PlusStep2Fragment = BindA1PlusStep2Fragment.getInstance();
                    // A1PLUS opens its own fragment but passes "AIRRADIO.A1" as TYPE, so that
                    // fragment receives the A1 type string, not "AIRRADIO.A1PLUS".
                    a1PlusStep2Fragment.setArguments(getArgs("AIRRADIO.A1", "HEALTH",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, a1PlusStep2Fragment);
                    break;
                // Stacked labels: A1LITE, A2SE and A6 share one branch, whose arguments differ
                // only in the type value.
                case "AIRRADIO.A1LITE":
                case "AIRRADIO.A2SE":
                case "AIRRADIO.A6":
                    BindAStep2Fragment aSeriesStep2Fragment = BindAStep2Fragment.getInstance();
                    aSeriesStep2Fragment.setArguments(getArgs(type, "HEALTH",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, aSeriesStep2Fragment);
                    break;
                case "AIRRADIO.A2G_COLOR":
                    BindAStep2Fragment a2gColorStep2Fragment = BindAStep2Fragment.getInstance();
                    a2gColorStep2Fragment.setArguments(getArgs(type, "HEALTH",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, a2gColorStep2Fragment);
                    break;
                case "AIRRADIO.A2Y_COLOR":
                    BindAStep2Fragment a2yColorStep2Fragment = BindAStep2Fragment.getInstance();
                    a2yColorStep2Fragment.setArguments(getArgs(type, "HEALTH",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, a2yColorStep2Fragment);
                    break;
                case "AIRRADIO.NEGO2":
                    BindAStep2Fragment nego2Step2Fragment = BindAStep2Fragment.getInstance();
                    nego2Step2Fragment.setArguments(getArgs(type, "HEALTH",
                            "HANWEI.WEIGUO", deviceId));
                    MainAcUtils.changeFragmentWithBack(fManager, nego2Step2Fragment);
                    break;
            }
        } catch (Exception e) {
            Ln.e(e, "设备配网[" + deviceId + "]失败");
        }

    }

    /**
     * Packs the four values under the keys TYPE, CATEGORY, MANUFACTURER and DEVICEID. Every
     * confWifi branch builds its fragment arguments here, so renaming a key changes what each
     * binding fragment is handed. Null values are stored as given.
     */
    public static Bundle getArgs(String type, String category, String manufacturer, String deviceId) {
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        args.putString("CATEGORY", category);
        args.putString("MANUFACTURER", manufacturer);
        args.putString("DEVICEID", deviceId);
        return args;
    }

    /**
     * Replaces the HUD's message at once and schedules dismiss 2000 ms later, so the result stays
     * readable for two seconds. A null HUD is ignored.
     */
    public static void closeProgressWithResult(final ProgressHUD progressHUD, final String msg) {
        if (progressHUD != null) {
            try {
                progressHUD.setMessage(msg);
                // new Handler() binds to the calling thread's Looper and throws if that thread has
                // none, so this must run on a thread with a Looper, such as the main thread. In
                // that failure the catch below logs the error, and the HUD stays open showing the
                // new message.
                Handler handler = new Handler();
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        progressHUD.dismiss();
                    }
                };
                handler.postDelayed(r, 2000);
            } catch (Exception e) {
                Ln.e(e, "关闭进度条的时候异常了");
            }

        }
    }


}
