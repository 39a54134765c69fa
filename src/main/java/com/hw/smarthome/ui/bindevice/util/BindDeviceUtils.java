/*
 * Maps a device ID to a model type string, maps that type to localized hint and name strings, and
 * decides whether a device belongs to the Hanfen series. getTypeByDeviceId reads the first two
 * digits of the ID. getDeviceHintByType and getNameByType take that type string and look up string
 * resources through the given Context. isHanfen combines the type with a serial number parsed from
 * the ID. All methods are static and keep no state.
 */
package com.hw.smarthome.ui.bindevice.util;

import android.content.Context;

import com.hw.smarthome.R;
import com.hw.util.Ln;

public class BindDeviceUtils {
    /**
     * Returns the model type for the two-digit decimal prefix of deviceId, or an empty string when
     * the ID is null or empty, the prefix is unknown, or parsing fails. For example "72A1B2C3"
     * gives prefix 72 and so "AIRRADIO.A2Y", while "07..." parses to 7, which matches no case.
     */
    public static String getTypeByDeviceId(String deviceId) {
        String res = "";
        try {

            if (deviceId == null || "".equals(deviceId) || deviceId.length() < 1) {
                return res;
            }
            // A one-character ID makes substring throw, and a non-digit prefix makes valueOf throw
            // NumberFormatException; both land in the catch below and leave res empty.
            int prefix = Integer.valueOf(deviceId.substring(0, 2));
            switch (prefix) {
                case 10:
                    res = "AIRRADIO.R1";
                    break;
                case 20:
                    res = "AIRRADIO.E1PRO";
                    break;
                // Prefixes 30 and 31 both map to R2, just as 70 and 71 both map to A2G below.
                case 30:
                case 31:
                    res = "AIRRADIO.R2";
                    break;
                case 40:
                    res = "AIRRADIO.A1PLUS";
                    break;
                case 41:
                    res = "AIRRADIO.A1LITE";
                    break;
                case 50:
                    res = "AIRRADIO.A1";
                    break;
                case 60:
                    res = "HANWEI.N1";
                    break;
                case 70:
                case 71:
                    res = "AIRRADIO.A2G";
                    break;
                case 72:
                    res = "AIRRADIO.A2Y";
                    break;
                case 73:
                    res = "AIRRADIO.A2SE";
                    break;
                case 75:
                    res = "AIRRADIO.A1S";
                    break;
                case 76:
                    res = "AIRRADIO.A6";
                    break;
                case 77:
                    res = "AIRRADIO.A2G_COLOR";
                    break;
                case 78:
                    res = "AIRRADIO.A2Y_COLOR";
                    break;
                case 80:
                    res = "AIRRADIO.NEGO2";
                    break;
            }
        }catch (Exception e) {
            Ln.e(e, "根据设备ID获取设备类型异常");
        }

        return res;
    }


    /**
     * Resolves the hint resource for a type from getTypeByDeviceId, falling back to the A1 hint
     * for unknown types. A null type throws NullPointerException from the string switch, so
     * callers must pass a non-null value, such as the empty string returned for unknown IDs.
     */
    public static String getDeviceHintByType(Context context, String type) {
        int res = R.string.ui_home_device_type_a1_hint;
        switch (type) {
            case "AIRRADIO.A1":
                res = R.string.ui_home_device_type_a1_hint;
                break;
            case "AIRRADIO.A1S":
                res = R.string.ui_home_device_type_a1s_hint;
                break;
            case "AIRRADIO.A1LITE":
                res = R.string.ui_home_device_type_a1_lite_hint;
                break;
            case "AIRRADIO.A2SE":
                res = R.string.ui_home_device_type_a2se_hint;
                break;
            case "AIRRADIO.A1PLUS":
                res = R.string.ui_home_device_type_a1_plus_hint;
                break;
            case "AIRRADIO.A2G":
                res = R.string.ui_home_device_type_a2g_hint;
                break;
            case "AIRRADIO.A2Y":
                res = R.string.ui_home_device_type_a2y_hint;
                break;
            case "AIRRADIO.R1":
                res = R.string.ui_home_device_type_r1_hint;
                break;
            case "AIRRADIO.R2":
                res = R.string.ui_home_device_type_r2_hint;
                break;
            case "AIRRADIO.E1PRO":
                res = R.string.ui_home_device_type_e1_pro_hint;
                break;
            case "HANWEI.N1":
                res = R.string.ui_home_device_type_i2_hint;
                break;
            case "AIRRADIO.NEGO2":
                res = R.string.ui_home_device_type_nego2_hint;
                break;
            case "AIRRADIO.A6":
                res = R.string.ui_home_device_type_a6_hint;
                break;
            // Both colour variants share one hint resource, while getNameByType gives them
            // separate names.
            case "AIRRADIO.A2G_COLOR":
                res = R.string.ui_home_device_type_a2_color_hint;
                break;
            case "AIRRADIO.A2Y_COLOR":
                res = R.string.ui_home_device_type_a2_color_hint;
                break;
        }
        return context.getString(res);
    }

    /**
     * Resolves the display name resource in the same way as getDeviceHintByType, with the A1 name
     * as the default and the same non-null requirement on type.
     */
    public static String getNameByType(Context context, String type) {
        int res = R.string.ui_home_device_type_a1_name;
        switch (type) {
            case "AIRRADIO.A1":
                res = R.string.ui_home_device_type_a1_name;
                break;
            case "AIRRADIO.A1S":
                res = R.string.ui_home_device_type_a1s_name;
                break;
            case "AIRRADIO.A1LITE":
                res = R.string.ui_home_device_type_a1_lite_name;
                break;
            case "AIRRADIO.A2SE":
                res = R.string.ui_home_device_type_a2se_name;
                break;
            case "AIRRADIO.A1PLUS":
                res = R.string.ui_home_device_type_a1_plus_name;
                break;
            case "AIRRADIO.A2G":
                res = R.string.ui_home_device_type_a2g_name;
                break;
            case "AIRRADIO.A2Y":
                res = R.string.ui_home_device_type_a2y_name;
                break;
            case "AIRRADIO.A6":
                res = R.string.ui_home_device_type_a6_name;
                break;
            case "AIRRADIO.A2G_COLOR":
                res = R.string.ui_home_device_type_a2g_color_name;
                break;
            case "AIRRADIO.A2Y_COLOR":
                res = R.string.ui_home_device_type_a2y_color_name;
                break;
            case "AIRRADIO.NEGO2":
                res = R.string.ui_home_device_type_nego2_name;
                break;
            case "AIRRADIO.R1":
                res = R.string.ui_home_device_type_r1_name;
                break;
            case "AIRRADIO.R2":
                res = R.string.ui_home_device_type_r2_name;
                break;
            case "AIRRADIO.E1PRO":
                res = R.string.ui_home_device_type_e1_pro_name;
                break;
            case "HANWEI.N1":
                res = R.string.ui_home_device_type_i2_name;
                break;
        }
        return context.getString(res);
    }

    /**
     * 是否为瀚风系列设备
     * @param deviceId 设备ID
     */
    public static boolean isHanfen(String deviceId) {
        boolean flag = false;
        String deviceType = getTypeByDeviceId(deviceId);
        // deviceId must be non-null and at least 8 characters long, with characters 2 to 7
        // hexadecimal; otherwise an exception propagates, because nothing here catches it. For
        // example "73000191" yields 0x191 = 401.
        int id = Integer.valueOf(deviceId.substring(2, 8), 16);
        // A2SE counts only above serial 400, so 401 gives true and 400 gives false.
        if (deviceType.equals("AIRRADIO.A2SE")) {
            if (id > 400) {
                flag = true;
            }
        } else if ("AIRRADIO.R1".equals(deviceType)
                || "AIRRADIO.R2".equals(deviceType)
                || "HANWEI.N1".equals(deviceType)) {
            // 序号按每 50000 一段交替区分
            if ((id / 50000) % 2 != 0) {
                // Worked values: serial 0x00C350 = 50000 gives 50000 / 50000 = 1, which is odd, so
                // true; 0x0186A0 = 100000 gives 2, which is even, so false; any serial below 50000
                // gives 0, so false.
                flag = true;
            } else {
                flag = false;
            }
        } else if (deviceType.equals("AIRRADIO.A6")
                || "AIRRADIO.A2G_COLOR".equals(deviceType)
                || "AIRRADIO.A2Y_COLOR".equals(deviceType)) {
            // A6 and both colour variants are in the series whatever their serial; every other
            // type, including the empty type for unknown IDs, stays false.
            flag = true;
        }
        return flag;
    }
}
