/*
 * Keeps an in-memory cache of device records keyed by device id, filled from server JSON replies
 * and stored as one string in SharedPreferences. handle parses a reply into one DevicePO, merges
 * it into the map from getDevicePOs, and passes the whole map to saveDevices, which replaces the
 * static cache and writes the serialized form. For any non-empty reply, the success flag and
 * message are then sent on to activities. getDevicePOs reads storage again only while the static
 * cache is null or empty, and removeDevices clears both the cache and storage. getDevicePO answers
 * lookups from that map, except for ids that start with SAMPLE and contain a known model marker:
 * these get a newly built record of fixed sensor readings that is never stored.
 */
package com.hw.smarthome.server.deal;

import android.content.Context;
import android.content.SharedPreferences;

import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.base.ServerHandlerBase;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.util.DateUtils;
import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 设备相关操作的处理器
 */
public class ServerDeviceHandler extends ServerHandlerBase {

    /**
     * Context used for every SharedPreferences access and for the broadcast in handle; the
     * constructor of the single instance sets it once.
     */
    private Context mContext;
    /**
     * The shared handler, created lazily by getInstance and kept for the life of the process.
     */
    private static ServerDeviceHandler instance=null;

    /**
     * Returns the shared handler and creates it on the first call with that call's context; later
     * calls get the same object, and their context argument is not used.
     */
    public static ServerDeviceHandler getInstance(Context context){
        if(instance==null){
            instance=new ServerDeviceHandler(context);
        }
        return instance;
    }

    /**
     * 私有构造方法
     */
    private ServerDeviceHandler() {
    }
    /**
     * 私有构造方法
     */
    private ServerDeviceHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Handles one server reply about a device. It reads the success flag and message, then parses
     * and stores the device. After the empty check, every path ends by reporting to activities
     * through SmartHomeService.send2Activity with the given intent name and type.
     */
    @Override
    public void handle(String json, String intentName, int type) {
        // A null or empty reply returns before the try block, so no broadcast is sent for it.
        if (json == null || "".equals(json))
            return;
        //消息是否成功
        boolean isSuccess = SmartHomeJsonUtil.isSuccess(json);
        //提示消息
        String broadCastMsg = SmartHomeJsonUtil.getMessage(mContext, json);

        // isSuccess and broadCastMsg are read before this try block, so the finally block can
        // report them even when parsing or saving below throws.
        try {
            DevicePO po = SmartHomeJsonUtil.getDevicePO(json);


            // A reply with no device record ends here, but the return still runs the finally
            // block, so the broadcast is sent anyway.
            if (po == null)
                return;
            // getDevicePOs returns the static cached map itself, so the put below changes the
            // cache before saveDevices runs. It returns null when nothing is stored or the stored
            // text cannot be read; in that case a new sorted map is started.
            Map<String, DevicePO> map = getDevicePOs();
            if (map == null) {
                map = new TreeMap<String, DevicePO>();
            }
            // The map is keyed by device id, so two replies for the same id leave one entry
            // holding the later record, and a new id adds an entry. With a freshly created
            // TreeMap, a null id throws, and the catch below handles it.
            map.put(po.getDeviceId(), assemble(po));
            // Persists the whole map, not just the changed device, so each reply rewrites the full
            // stored list.
            saveDevices(map);
        } catch (Exception e) {
            // Failures from parsing or from the map are only logged with the raw JSON and are not
            // passed to the caller.
            Ln.e(e, getClass().getSimpleName() + "解析Json异常:" + json);
        } finally {
            // Runs on success, on the early return for a missing device and after a logged
            // exception, so the activity hears back for every non-empty reply.
            SmartHomeService.send2Activity(mContext, intentName, type, isSuccess, broadCastMsg);
        }
    }

    /**
     * 补充完整设备对象，目前直接返回传入的对象
     *
     * @param currentData
     * @return
     */
    public DevicePO assemble(DevicePO currentData) {
        // Identity step between parsing and storing in handle; any change made here alters what
        // gets cached and persisted.
        return currentData;
    }

    /**
     * 持久化所有设备列表信息
     *
     * @param devicePoMap
     */
    public void saveDevices(Map<String, DevicePO> devicePoMap) {
        // The static cache is replaced before serialization. Even if the write below fails, later
        // getDevicePOs calls return this map from memory for the rest of the process.
        this.devicePoMap = devicePoMap;
        try {
            // PreferenceUtil turns the map into a string for storage, and getDevicePOs reverses it
            // with string2Object, so the two directions must stay compatible.
            String saveByteStr = PreferenceUtil.obj2String(devicePoMap);
            // All device data lives under one key in one private preferences file, so each save
            // overwrites the previous list as a whole.
            SharedPreferences.Editor editor = mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(DEVICES_KEY, saveByteStr);
            // commit writes synchronously before returning, so the list is on disk once this
            // method finishes without an exception.
            editor.commit();
        } catch (Exception e) {
            // Failures are logged and swallowed; the caller gets no signal, and the cache still
            // holds the new map.
            Ln.e("存储" + devicePoMap + "异常！", e);
            e.printStackTrace();
        }
    }

    /**
     * 清空设备信息
     */
    public void removeDevices() {
        try {
            // Clearing the cache first makes the next getDevicePOs fall back to storage. There the
            // empty string written below counts as no devices, and the result is null.
            this.devicePoMap = null;

            SharedPreferences.Editor editor = mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit();
            // Writes an empty string rather than removing the key; getDevicePOs treats both the
            // same because its default is also an empty string.
            editor.putString(DEVICES_KEY, "");
            editor.commit();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * 获取所有的设备列表信息
     */
    public Map<String, DevicePO> getDevicePOs() {
        // Storage is read only while the cache is null or empty, and a non-empty cache is returned
        // as is. A cached empty map therefore causes a fresh read on every call.
        if (devicePoMap == null || devicePoMap.size() == 0) {

            SharedPreferences preferences = mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE);
            String saveStr;
            //读取持久化的内容
            saveStr = preferences.getString(DEVICES_KEY, "");
            // When nothing is stored (an empty string after removeDevices, or no key yet), loading
            // is skipped and the cache is returned as it is, which may be null or an empty map.
            if (saveStr != null && !"".equals(saveStr)) {
                try {
                    // The stored string is turned back into the map written by saveDevices, and
                    // the cast expects that same map type.
                    devicePoMap = (Map<String, DevicePO>) PreferenceUtil.string2Object(saveStr);
                } catch (Exception e) {
                    Ln.e("获取" + saveStr + "异常！", e);
                    // On a read failure, the method returns null and the cache keeps its earlier
                    // null or empty value, so the next call tries storage again.
                    return null;
                }
            }
        }
        // The cached map is returned directly, so callers share it and can change it, as handle
        // does.
        return devicePoMap;
    }


    /**
     * 根据设备编号获取指定的设备信息
     */
    public DevicePO getDevicePO(String deviceId) {

        // A null id returns null before any sample check or map lookup.
        if(deviceId==null){
            return null;
        }
        try {

            //示例设备直接返回模拟数据
            if (deviceId.startsWith("SAMPLE")) {
                if (deviceId.contains("AIRRADIO.A1")) {
                    return getSamleA1(deviceId);
                }

                // Any id containing AIRRADIO.A1S also contains AIRRADIO.A1, so the check above
                // takes it and it gets getSamleA1's record; both builders fill the same entries.
                if (deviceId.contains("AIRRADIO.A1S")) {
                    return getSamleA1S(deviceId);
                }

                // A2Y sample ids get the same data as A2G ones; the _COLOR ids have their own below.
                if (deviceId.contains("AIRRADIO.A2Y") && !deviceId.contains("_COLOR")) {
                    return getSamleA2G(deviceId);
                }
                // The _COLOR exclusion lets AIRRADIO.A2G_COLOR ids reach getSamleA2G_COLOR further
                // down. Without it, they would get getSamleA2G's record.
                if (deviceId.contains("AIRRADIO.A2G") && !deviceId.contains("_COLOR")) {
                    return getSamleA2G(deviceId);
                }if (deviceId.contains("AIRRADIO.A2SE")) {
                    return getSamleA2SE(deviceId);
                }
                if (deviceId.contains("AIRRADIO.R1")) {
                    return getSamleR1(deviceId);
                }
                if (deviceId.contains("AIRRADIO.R2")) {
                    return getSamleR2(deviceId);
                }
                if (deviceId.contains("HANWEI.N1")) {
                    return getSamleN1(deviceId);
                }

                if(deviceId.contains("AIRRADIO.E1PRO")){
                    return getSamleE1_PRO(deviceId);
                }

                if(deviceId.contains("AIRRADIO.A6")){
                    return getSamleA6(deviceId);
                }

                if(deviceId.contains("AIRRADIO.A2G_COLOR")){
                    return getSamleA2G_COLOR(deviceId);
                }

                if(deviceId.contains("AIRRADIO.A2Y_COLOR")){
                    return getSamleA2Y_COLOR(deviceId);
                }

                if(deviceId.contains("AIRRADIO.NEGO2")){
                    return getSamleNego2(deviceId);
                }


            }
        } catch (Exception e) {
            // A failure while building a sample record is printed, and the lookup goes on in the
            // stored list instead of returning.
            e.printStackTrace();
        }

        // getDevicePOs may load from storage here. The call below then returns the now-cached map,
        // unless the loaded map was empty, in which case it reads storage again.
        if (getDevicePOs() == null) {
            return null;
        }
        try {
            // Scans the entries one by one and compares keys with equals. It returns the first
            // match, or null after the loop. A null key in the stored map throws inside the loop;
            // that is logged below and also gives null.
            Set<Map.Entry<String, DevicePO>> set = getDevicePOs().entrySet();
            for (Map.Entry<String, DevicePO> res : set) {
                if (res.getKey().equals(deviceId)) {
                    return res.getValue();
                }
            }
        } catch (Exception e) {
            Ln.e(e, "从设备列表中获取SharePO失败");
        }

        return null;
    }

    private DevicePO getSamleN1(String deviceId) {
        // Sample with sensor 1 readings (data 0, state 00, unit %LEL). Sensor 6 gets only its Unit
        // field, set to an empty string.
        DevicePO devicePO=getSamle(deviceId);
        Map<String, String> param =devicePO.getParam();

        param.put("SensorNo_6_Unit","");
        param.put("SensorNo_1_SensorType","01");
        param.put("SensorNo_1_SensorState","00");
        param.put("SensorNo_1_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_1_SensorData","0");
        param.put("SensorNo_1_Unit","%LEL");


        return devicePO;
    }

    private DevicePO getSamleE1_PRO(String deviceId) {
        // Single-sensor sample: sensor 23 with data 0.00 in mg/m3, the same sensor 23 entries
        // getSamleA2G writes. It also adds the empty sensor 6 unit.
        DevicePO devicePO=getSamle(deviceId);
        Map<String, String> param =devicePO.getParam();
        param.put("SensorNo_6_Unit","");
        param.put("SensorNo_23_SensorType","17");
        param.put("SensorNo_23_SensorState","01");
        param.put("SensorNo_23_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_23_SensorData","0.00");
        param.put("SensorNo_23_Unit","mg/m3");

        return devicePO;
    }

    private DevicePO getSamleR1(String deviceId) {
        // Same sensor 1 entries as getSamleN1, plus a sensor 4 reading in PPM whose state is 10
        // rather than 00.
        DevicePO devicePO=getSamle(deviceId);
        Map<String, String> param =devicePO.getParam();
        param.put("SensorNo_6_Unit","");
        param.put("SensorNo_1_SensorType","01");
        param.put("SensorNo_1_SensorState","00");
        param.put("SensorNo_1_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_1_SensorData","0");
        param.put("SensorNo_1_Unit","%LEL");
        param.put("SensorNo_4_SensorData","0");
        param.put("SensorNo_4_Unit","PPM");
        param.put("SensorNo_4_SensorState","10");
        param.put("SensorNo_4_SensorType","04");
        param.put("SensorNo_4_CreateTime", DateUtils.getCurrentDateTime());

        return devicePO;
    }

    private DevicePO getSamleR2(String deviceId) {
        // Fills exactly the same entries as getSamleN1.
        DevicePO devicePO=getSamle(deviceId);
        Map<String, String> param =devicePO.getParam();
        param.put("SensorNo_6_Unit","");
        param.put("SensorNo_1_SensorType","01");
        param.put("SensorNo_1_SensorState","00");
        param.put("SensorNo_1_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_1_SensorData","0");
        param.put("SensorNo_1_Unit","%LEL");

        return devicePO;
    }

    private DevicePO getSamleA2SE(String deviceId) {
        // Five sensors, numbered 2 to 6, each with type, state, data, unit and time. The state
        // values here are single characters (1 or 0), while the other builders use two (01, 00).
        DevicePO devicePO=getSamle(deviceId);
        Map<String, String> param =devicePO.getParam();
        param.put("SensorNo_6_Unit","");
        param.put("SensorNo_6_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_6_SensorData","100");
        param.put("SensorNo_3_Unit","%RH");
        param.put("SensorNo_3_SensorType","CA");
        param.put("SensorNo_5_SensorData","111");
        param.put("SensorNo_5_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_2_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_4_SensorType","D8");
        param.put("SensorNo_2_SensorData","26");
        param.put("SensorNo_2_SensorState","1");
        param.put("SensorNo_4_SensorData","91");
        param.put("SensorNo_4_SensorState","1");
        param.put("SensorNo_5_SensorState","1");
        param.put("SensorNo_2_Unit","C");
        param.put("SensorNo_5_SensorType","DD");
        param.put("SensorNo_4_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_5_Unit","ug/m3");
        param.put("SensorNo_3_SensorState","1");
        param.put("SensorNo_2_SensorType","C9");
        param.put("SensorNo_4_Unit","ug/m3");
        param.put("SensorNo_3_SensorData","16");
        param.put("SensorNo_6_SensorState","0");
        param.put("SensorNo_3_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_6_SensorType","DA");

        return devicePO;

    }

    private DevicePO getSamleA6(String deviceId) {
        // devicePO starts as null. If getSamle or a put throws, the catch prints the error and the
        // method returns null or a partly filled record instead of throwing to getDevicePO.
        DevicePO devicePO=null;
        try {
            devicePO=getSamle(deviceId);
            // Fills 25 entries: sensors 48, 201, 202, 216 and 217, with five fields each.
            // getSamleA2G_COLOR, getSamleA2Y_COLOR, getSamleNego2, getSamleA1 and getSamleA1S
            // write the same keys and values, so a change meant for all six must be made in each.
            Map<String, String> param =devicePO.getParam();
            param.put("SensorNo_216_SensorData","229");
            param.put("SensorNo_202_SensorState","01");
            param.put("SensorNo_217_Unit","");
            param.put("SensorNo_216_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_48_SensorData","612");
            param.put("SensorNo_201_SensorState","01");
            param.put("SensorNo_48_Unit","PPM");
            param.put("SensorNo_202_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_217_SensorState","01");
            param.put("SensorNo_202_SensorData","27");
            param.put("SensorNo_201_SensorType","C9");
            param.put("SensorNo_216_SensorState","01");
            param.put("SensorNo_48_SensorState","01");
            param.put("SensorNo_201_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_Unit","ug/m3");
            param.put("SensorNo_202_Unit","%RH");
            param.put("SensorNo_217_SensorData","0");
            param.put("SensorNo_201_SensorData","26");
            param.put("SensorNo_217_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_202_SensorType","CA");
            param.put("SensorNo_201_Unit","C");
            param.put("SensorNo_217_SensorType","D9");
            param.put("SensorNo_48_SensorType","30");
            param.put("SensorNo_48_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_SensorType","D8");
                         }
        catch (Exception e){
            e.printStackTrace();
        }
        return devicePO;
    }

    private DevicePO getSamleA2G_COLOR(String deviceId) {
        DevicePO devicePO=null;
        try {
            devicePO=getSamle(deviceId);
            // Same 25 entries as getSamleA6; used for ids containing AIRRADIO.A2G_COLOR, which
            // pass the A2G check in getDevicePO because of its _COLOR exclusion.
            Map<String, String> param =devicePO.getParam();
            param.put("SensorNo_216_SensorData","229");
            param.put("SensorNo_202_SensorState","01");
            param.put("SensorNo_217_Unit","");
            param.put("SensorNo_216_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_48_SensorData","612");
            param.put("SensorNo_201_SensorState","01");
            param.put("SensorNo_48_Unit","PPM");
            param.put("SensorNo_202_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_217_SensorState","01");
            param.put("SensorNo_202_SensorData","27");
            param.put("SensorNo_201_SensorType","C9");
            param.put("SensorNo_216_SensorState","01");
            param.put("SensorNo_48_SensorState","01");
            param.put("SensorNo_201_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_Unit","ug/m3");
            param.put("SensorNo_202_Unit","%RH");
            param.put("SensorNo_217_SensorData","0");
            param.put("SensorNo_201_SensorData","26");
            param.put("SensorNo_217_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_202_SensorType","CA");
            param.put("SensorNo_201_Unit","C");
            param.put("SensorNo_217_SensorType","D9");
            param.put("SensorNo_48_SensorType","30");
            param.put("SensorNo_48_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_SensorType","D8");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return devicePO;
    }

    private DevicePO getSamleA2Y_COLOR(String deviceId) {
        DevicePO devicePO=null;
        try {
            devicePO=getSamle(deviceId);
            // Same 25 entries as getSamleA6; used for ids containing AIRRADIO.A2Y_COLOR, which the
            // A2Y check in getDevicePO lets through.
            Map<String, String> param =devicePO.getParam();
            param.put("SensorNo_216_SensorData","229");
            param.put("SensorNo_202_SensorState","01");
            param.put("SensorNo_217_Unit","");
            param.put("SensorNo_216_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_48_SensorData","612");
            param.put("SensorNo_201_SensorState","01");
            param.put("SensorNo_48_Unit","PPM");
            param.put("SensorNo_202_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_217_SensorState","01");
            param.put("SensorNo_202_SensorData","27");
            param.put("SensorNo_201_SensorType","C9");
            param.put("SensorNo_216_SensorState","01");
            param.put("SensorNo_48_SensorState","01");
            param.put("SensorNo_201_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_Unit","ug/m3");
            param.put("SensorNo_202_Unit","%RH");
            param.put("SensorNo_217_SensorData","0");
            param.put("SensorNo_201_SensorData","26");
            param.put("SensorNo_217_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_202_SensorType","CA");
            param.put("SensorNo_201_Unit","C");
            param.put("SensorNo_217_SensorType","D9");
            param.put("SensorNo_48_SensorType","30");
            param.put("SensorNo_48_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_SensorType","D8");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return devicePO;
    }

    private DevicePO getSamleNego2(String deviceId) {
        DevicePO devicePO=null;
        try {
            devicePO=getSamle(deviceId);
            // Same 25 entries as getSamleA6, with the same try and catch behaviour on failure.
            Map<String, String> param =devicePO.getParam();
            param.put("SensorNo_216_SensorData","229");
            param.put("SensorNo_202_SensorState","01");
            param.put("SensorNo_217_Unit","");
            param.put("SensorNo_216_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_48_SensorData","612");
            param.put("SensorNo_201_SensorState","01");
            param.put("SensorNo_48_Unit","PPM");
            param.put("SensorNo_202_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_217_SensorState","01");
            param.put("SensorNo_202_SensorData","27");
            param.put("SensorNo_201_SensorType","C9");
            param.put("SensorNo_216_SensorState","01");
            param.put("SensorNo_48_SensorState","01");
            param.put("SensorNo_201_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_Unit","ug/m3");
            param.put("SensorNo_202_Unit","%RH");
            param.put("SensorNo_217_SensorData","0");
            param.put("SensorNo_201_SensorData","26");
            param.put("SensorNo_217_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_202_SensorType","CA");
            param.put("SensorNo_201_Unit","C");
            param.put("SensorNo_217_SensorType","D9");
            param.put("SensorNo_48_SensorType","30");
            param.put("SensorNo_48_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_SensorType","D8");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return devicePO;

    }

    private DevicePO getSamleA1(String deviceId) {
        DevicePO devicePO=null;
        try {
            devicePO=getSamle(deviceId);
            // Same entries as getSamleA6. This builder also serves ids containing AIRRADIO.A1S,
            // because the A1 check comes first in getDevicePO.
            Map<String, String> param =devicePO.getParam();
            param.put("SensorNo_216_SensorData","229");
            param.put("SensorNo_202_SensorState","01");
            param.put("SensorNo_217_Unit","");
            param.put("SensorNo_216_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_48_SensorData","612");
            param.put("SensorNo_201_SensorState","01");
            param.put("SensorNo_48_Unit","PPM");
            param.put("SensorNo_202_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_217_SensorState","01");
            param.put("SensorNo_202_SensorData","27");
            param.put("SensorNo_201_SensorType","C9");
            param.put("SensorNo_216_SensorState","01");
            param.put("SensorNo_48_SensorState","01");
            param.put("SensorNo_201_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_Unit","ug/m3");
            param.put("SensorNo_202_Unit","%RH");
            param.put("SensorNo_217_SensorData","0");
            param.put("SensorNo_201_SensorData","26");
            param.put("SensorNo_217_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_202_SensorType","CA");
            param.put("SensorNo_201_Unit","C");
            param.put("SensorNo_217_SensorType","D9");
            param.put("SensorNo_48_SensorType","30");
            param.put("SensorNo_48_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_SensorType","D8");
                                             }
        catch (Exception e){
            e.printStackTrace();
                          }
        return devicePO;
    }

    private DevicePO getSamleA1S(String deviceId) {
        DevicePO devicePO=null;
        try {
            devicePO=getSamle(deviceId);
            // Same entries as getSamleA1, with the same null or partial result if something
            // throws.
            Map<String, String> param =devicePO.getParam();
            param.put("SensorNo_216_SensorData","229");
            param.put("SensorNo_202_SensorState","01");
            param.put("SensorNo_217_Unit","");
            param.put("SensorNo_216_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_48_SensorData","612");
            param.put("SensorNo_201_SensorState","01");
            param.put("SensorNo_48_Unit","PPM");
            param.put("SensorNo_202_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_217_SensorState","01");
            param.put("SensorNo_202_SensorData","27");
            param.put("SensorNo_201_SensorType","C9");
            param.put("SensorNo_216_SensorState","01");
            param.put("SensorNo_48_SensorState","01");
            param.put("SensorNo_201_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_Unit","ug/m3");
            param.put("SensorNo_202_Unit","%RH");
            param.put("SensorNo_217_SensorData","0");
            param.put("SensorNo_201_SensorData","26");
            param.put("SensorNo_217_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_202_SensorType","CA");
            param.put("SensorNo_201_Unit","C");
            param.put("SensorNo_217_SensorType","D9");
            param.put("SensorNo_48_SensorType","30");
            param.put("SensorNo_48_CreateTime", DateUtils.getCurrentDateTime());
            param.put("SensorNo_216_SensorType","D8");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return devicePO;
    }


    private DevicePO getSamleA2G(String deviceId) {
        // Serves both A2G and A2Y sample ids without _COLOR. It fills eight sensors (23, 48, 201,
        // 202, 208, 209, 216 and 218) with five fields each, 40 entries in all. Unlike the
        // builders above, it has no try block, so a failure here reaches the catch in getDevicePO.
        DevicePO devicePO=getSamle(deviceId);
        Map<String, String> param =devicePO.getParam();

        param.put("SensorNo_209_Unit","DB");
        param.put("SensorNo_216_SensorData","25");
        param.put("SensorNo_202_SensorState","01");
        param.put("SensorNo_216_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_209_SensorData","55");
        param.put("SensorNo_48_SensorData","1054");
        param.put("SensorNo_201_SensorState","01");
        param.put("SensorNo_48_Unit","PPM");
        param.put("SensorNo_209_SensorType","D1");
        param.put("SensorNo_218_Unit","");
        param.put("SensorNo_208_SensorState","01");
        param.put("SensorNo_218_SensorState","01");
        param.put("SensorNo_202_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_209_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_202_SensorData","14");
        param.put("SensorNo_23_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_201_SensorType","C9");
        param.put("SensorNo_216_SensorState","01");
        param.put("SensorNo_48_SensorState","01");
        param.put("SensorNo_218_SensorType","DA");
        param.put("SensorNo_208_CreateTime", DateUtils.getCurrentDateTime());
        // This CreateTime and the one for sensor 48 are fixed literal strings rather than the
        // current time, so they stay the same on every call.
        param.put("SensorNo_201_CreateTime","2017-02-1710: 57: 59");
        param.put("SensorNo_216_Unit","ug/m3");
        param.put("SensorNo_218_CreateTime", DateUtils.getCurrentDateTime());
        param.put("SensorNo_23_SensorData","0.00");
        param.put("SensorNo_208_SensorType","D0");
        param.put("SensorNo_202_Unit","%RH");
        param.put("SensorNo_201_SensorData","3.5");
        param.put("SensorNo_209_SensorState","01");
        param.put("SensorNo_23_SensorType","17");
        param.put("SensorNo_23_SensorState","01");
        param.put("SensorNo_202_SensorType","CA");
        param.put("SensorNo_201_Unit","C");
        param.put("SensorNo_208_Unit","LX");
        param.put("SensorNo_48_SensorType","30");
        param.put("SensorNo_48_CreateTime","2017-02-1710: 57: 59");
        param.put("SensorNo_218_SensorData","0");
        param.put("SensorNo_216_SensorType","D8");
        param.put("SensorNo_23_Unit","mg/m3");
        param.put("SensorNo_208_SensorData","355");

        return devicePO;
    }

    private DevicePO getSamle(String deviceId) {
        // Base for every sample builder: a new DevicePO with the given id, marked online with 1,
        // stamped with the current time, and given a new empty HashMap for readings. The builders
        // then add string keys of the form SensorNo_<number>_<field>, where the field is
        // SensorType, SensorState, CreateTime, SensorData or Unit, and all values are strings.
        DevicePO devicePO=new DevicePO();

        devicePO.setDeviceId(deviceId);
        HashMap<String, String> param = new HashMap<String, String>();
        devicePO.setParam(param);
        devicePO.setIsOnline(1);
        devicePO.setCreateTime(DateUtils.getCurrentTime());
        return devicePO;
    }


    //持久化保存字段
    private static Map<String, DevicePO> devicePoMap = null;
    //持久化保存对象的文件名
    private static final String SAVE_FILE_NAME = "ServerDeviceHandler";
    //devicePoMap处理当前类字段保存的Key
    private static final String DEVICES_KEY = "DEVICES_KEY";
}
