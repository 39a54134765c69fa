/*
 * Maps numeric sensor codes to localized labels and device type strings to drawable ids, and turns
 * a SensorDetail's raw sensor parameters into values keyed by code. getSensorName resolves strings
 * through a Context held by a lazily created singleton, so getInstance must be called before the
 * instance methods. getMediaValuesByDetail and genMediaList both wrap the detail's sensor map in a
 * DevicePO to get a map keyed by integer code; genMediaList then orders those codes with
 * RealTimeUtils.rankMedias. getDeviceDefaultMedia picks one code from such a map by a fixed
 * priority. The same integer codes run through all of these methods: for example, 216 is labelled
 * with other_type_pm25 in getSensorName and ranks second in getDeviceDefaultMedia.
 */
package com.hw.smarthome.ui.devicemgr.util;

import android.content.Context;

import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.po.SensorDetail;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeviceUtils {

    /**
     * Holds the single shared instance, which keeps the Context from the first getInstance call
     * for as long as the class stays loaded.
     */
    private static DeviceUtils instance = null;
    /**
     * Source of every getString call in getSensorName. Only the one-argument constructor sets it.
     */
    private Context mContext;

    /**
     * Creates the instance only when none exists. Later calls return that instance and ignore
     * their argument, so a context passed after the first call is never used.
     */
    public static DeviceUtils getInstance(Context mContext) {
        if (instance == null) {
            instance = new DeviceUtils(mContext);
        }
        return instance;
    }

    /**
     * Leaves mContext null. getInstance never uses this constructor; it always uses the
     * one-argument form.
     */
    private DeviceUtils() {

    }

    private DeviceUtils(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Parses type as hexadecimal before delegating, so "D8" becomes 216 and returns the
     * other_type_pm25 label, and "10" becomes 16, not 10. A null or non-hex string makes
     * Integer.valueOf throw NumberFormatException, which propagates to the caller.
     */
    public String getSensorName(String type) {
        int iType = Integer.valueOf(type, 16);
        return this.getSensorName(iType);
    }


    /**
     * Returns the localized label for a sensor code. sensorName starts as the empty string, so a
     * code with no case, such as 9, 81 to 200, 220 or 222, comes back as "", not as the
     * gas_type_null label that many listed codes return. A null Integer throws
     * NullPointerException when the switch unboxes it.
     */
    public String getSensorName(Integer type) {
        String sensorName = "";
        switch (type) {
            // Codes 0 to 80 use gas_type_* resources. Most of them, 0 and 2 included, map to
            // gas_type_null, and only the commented codes get a specific gas string.
            case 0://空
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            // Code 1 also ranks third in getDeviceDefaultMedia, ahead of 4 (gas_type_co).
            case 1://甲烷；沼气
                sensorName = mContext.getString(R.string.gas_type_ch4);
                break;
            case 2:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 3://硫化氢
                sensorName = mContext.getString(R.string.gas_type_h2s);
                break;
            case 4://一氧化碳
                sensorName = mContext.getString(R.string.gas_type_co);
                break;
            case 5://氧气
                sensorName = mContext.getString(R.string.gas_type_o2);
                break;
            case 6://氢气
                sensorName = mContext.getString(R.string.gas_type_h2);
                break;
            case 7:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 8:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            // There is no case for 9, so it takes the default and returns the empty string.
            case 10:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 11:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 12:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 13:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 14:// 苯
                sensorName = mContext.getString(R.string.gas_type_c6h6);
                break;
            case 15:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 16:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 17:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 18:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 19:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 20:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 21:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 22:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 23:// 甲醛
                sensorName = mContext.getString(R.string.gas_type_hcho);
                break;
            case 24:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 25:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 26:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 27:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 28:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 29:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 30:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 31:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 32:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 33:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 34:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 35:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 36:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 37:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 38:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 39:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 40:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 41:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            // Codes 42 to 46 and 48 each have their own gas label, while 47 between them returns
            // gas_type_null.
            case 42:// 臭氧
                sensorName = mContext.getString(R.string.gas_type_o3);
                break;
            case 43:// 二氧化硫
                sensorName = mContext.getString(R.string.gas_type_so2);
                break;
            case 44:// 二氧化氮
                sensorName = mContext.getString(R.string.gas_type_no2);
                break;
            case 45:// 一氧化氮
                sensorName = mContext.getString(R.string.gas_type_no);
                break;
            case 46:// 氯化氢（盐酸）
                sensorName = mContext.getString(R.string.gas_type_hcl);
                break;
            case 47:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 48:// 二氧化碳
                sensorName = mContext.getString(R.string.gas_type_co2);
                break;
            case 49:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 50:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 51:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 52:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 53:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 54:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 55:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 56:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 57:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 58:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 59:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 60:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 61:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 62:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 63:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 64:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 65:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 66:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 67:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 68:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 69:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 70:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 71:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 72:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 73:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 74:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 75:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 76:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 77:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 78:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 79:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 80:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            // Codes from 201 up mostly use other_type_* resources, with 205 using windspeed. Codes
            // 203, 204, 210, 212 and 215 still return gas_type_null.
            case 201:
                sensorName = mContext.getString(R.string.other_type_temperature);
                break;
            case 202:
                sensorName = mContext.getString(R.string.other_type_humidity);
                break;
            case 203:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 204:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 205:
                sensorName = mContext.getString(R.string.windspeed);
                break;
            case 206:
                sensorName = mContext.getString(R.string.other_type_wind_direction);
                break;
            case 207:
                sensorName = mContext.getString(R.string.other_type_liquid_level);
                break;
            case 208:
                sensorName = mContext.getString(R.string.other_type_illuminance);
                break;
            case 209:
                sensorName = mContext.getString(R.string.other_type_noise);
                break;
            case 210:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 211:
                sensorName = mContext.getString(R.string.other_type_volume);
                break;
            case 212:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 213:
                sensorName = mContext.getString(R.string.other_type_length);
                break;
            case 214:
                sensorName = mContext.getString(R.string.other_type_pressure);
                break;
            case 215:
                sensorName = mContext.getString(R.string.gas_type_null);
                break;
            case 216:
                sensorName = mContext.getString(R.string.other_type_pm25);
                break;
            case 217:
                sensorName = mContext.getString(R.string.other_type_voc);
                break;
            case 218:
                sensorName = mContext.getString(R.string.other_type_electric_quantity);
                break;
            case 219:// 负氧离子
                sensorName = mContext.getString(R.string.other_type_o3_anion);
                break;
            // Above 219, only 221, 226 and 236 to 239 have labels; every other code in that range
            // returns "".
            case 221://pm10
                sensorName = mContext.getString(R.string.other_type_pm10);
                break;
            case 226://tvoc
                sensorName = mContext.getString(R.string.other_type_tvoc);
                break;
            case 236:// 色度
                sensorName = mContext.getString(R.string.other_type_chroma);
                break;
            case 237:// 浊度
                sensorName = mContext.getString(R.string.other_type_turbidity);
                break;
            case 238:// tds
                sensorName = mContext.getString(R.string.other_type_tds);
                break;
            case 239:
                sensorName = mContext.getString(R.string.other_type_total_wind);
                break;
            default:
                break;
        }
        return sensorName;
    }

    /**
     * Returns the drawable for a device type, or 0 for an unlisted type. Android never assigns 0
     * as a resource id, so 0 marks an unmatched type. A null type throws NullPointerException from
     * the string switch.
     */
    public int getDeviceImg(String type) {
        int res = 0;
        switch (type) {
            case "AIRRADIO.A1":
                res = R.drawable.ic_device_a1;
                break;
            case "AIRRADIO.A1S":
                res = R.drawable.ui_ic_device_a1s;
                break;
            case "AIRRADIO.A1LITE":
                res = R.drawable.ic_device_a1lite;
                break;
            case "AIRRADIO.A1PLUS":
                res = R.drawable.ic_device_a1plus;
                break;
            // A2G and A2Y share one image, as do A2SE and A2SE.BHT, and the two _COLOR variants.
            case "AIRRADIO.A2G":
                res = R.drawable.ic_device_a2;
                break;
            case "AIRRADIO.A2Y":
                res = R.drawable.ic_device_a2;
                break;
            case "AIRRADIO.A2SE":
                res = R.drawable.ic_device_a2se;
                break;
            case "AIRRADIO.A2SE.BHT":
                res = R.drawable.ic_device_a2se;
                break;
            case "AIRRADIO.R1":
                res = R.drawable.ic_device_r1;
                break;
            case "AIRRADIO.R2":
                res = R.drawable.ic_device_r2;
                break;
            case "AIRRADIO.E1PRO":
                res = R.drawable.ic_device_e1pro;
                break;
            case "HANWEI.N1":
                res = R.drawable.ic_device_i2;
                break;
            case "AIRRADIO.A6":
                res = R.drawable.ui_ic_device_a6;
                break;
            case "AIRRADIO.A2G_COLOR":
                res = R.drawable.ui_ic_device_a2_color;
                break;
            case "AIRRADIO.A2Y_COLOR":
                res = R.drawable.ui_ic_device_a2_color;
                break;
            case "AIRRADIO.NEGO2":
                res = R.drawable.ui_ic_device_nego2;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * 从传感器参数中获得主参，优先显示PM10 > PM25 > 甲烷 > 一氧化碳 > 甲醛 > TVOC > 二氧化碳，都没有时返回0
     *
     * @param detailMediaMap
     * @return
     */
    public static int getDeviceDefaultMedia(Map<Integer, String> detailMediaMap) {
        // Tests keys in a fixed order and returns the first code present: a map holding 4 and 23
        // yields 4, and one holding only 48 yields 48. An empty map fails every test and returns
        // 0. A null map throws inside the try, where the catch prints the trace and 0 is still
        // returned. Only the presence of a key counts, so a key mapped to null or "" still wins.
        int mediaType = 0;
        try {
            // 221 is tested before 216, so a map holding both codes yields 221.
            if (detailMediaMap.containsKey(221)) {
                mediaType = 221;
            } else if (detailMediaMap.containsKey(216)) {
                mediaType = 216;
            } else if (detailMediaMap.containsKey(1)) {
                mediaType = 1;
            } else if (detailMediaMap.containsKey(4)) {
                mediaType = 4;
            } else if (detailMediaMap.containsKey(216)) {
                mediaType = 216;
            } else if (detailMediaMap.containsKey(23)) {
                mediaType = 23;
            } else if (detailMediaMap.containsKey(226)) {
                mediaType = 226;
            } else if (detailMediaMap.containsKey(48)) {
                mediaType = 48;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaType;
    }

    /**
     * <获取设备的参数值>
     *
     * @param sensorDetail
     * @return
     */
    public static Map<Integer, String> getMediaValuesByDetail(SensorDetail sensorDetail) {
        // Stays null when the detail or its sensors map is null, so callers must handle a null
        // result. genMediaList handles the same input by returning an empty list instead.
        Map<Integer, String> mediaMap = null;
        if (null != sensorDetail && null != sensorDetail.getSensors()) {
            // Hands the string-keyed sensor parameters to a fresh DevicePO, whose getMediaValue
            // supplies the integer-keyed map. The DevicePO is not kept after this call.
            Map<String, String> param = sensorDetail.getSensors();
            DevicePO device = new DevicePO();
            device.setParam(param);
            mediaMap = device.getMediaValue();
        }
        return mediaMap;
    }

    //生成参数显示的顺序列表
    public static List<Integer> genMediaList(SensorDetail sensor) {
        // Starts as an empty LinkedList, so a null sensor or a null sensors map yields an empty
        // list, never null.
        List<Integer> mediaList = new LinkedList<>();
        if (null != sensor && null != sensor.getSensors()) {
            // 制造数据源
            Map<String, String> param = sensor.getSensors();
            DevicePO device = new DevicePO();
            device.setParam(param);
            // Repeats the conversion done in getMediaValuesByDetail. The resulting map then goes
            // to RealTimeUtils.rankMedias, and the list it returns replaces the empty default, so
            // the order is whatever that ranking produces.
            Map<Integer, String> sensorMap = device.getMediaValue();

            //将数据源排列组合，排出后的顺序
            mediaList = RealTimeUtils.rankMedias(sensorMap);
        }
        return mediaList;
    }

}
