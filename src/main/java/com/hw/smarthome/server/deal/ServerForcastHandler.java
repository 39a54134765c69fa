/*
 * Parses server replies that carry one city's weather forecast and keeps every city's forecast in
 * a map keyed by city name. The map is stored as a serialized string in private shared
 * preferences. handle gets the map from getForcastViewPos, merges in the parsed forecast, writes
 * it back through saveForcasts, and then notifies the activity with the city name. The static
 * cache is shared by all reads and writes. getForcastViewPos reloads it from preferences whenever
 * it is null or empty, and removeForcasts clears both the cache and the stored string.
 */
package com.hw.smarthome.server.deal;

import android.content.Context;
import android.content.SharedPreferences;

import com.hw.smarthome.po.CityWeatherForcastViewPo;
import com.hw.smarthome.server.base.ServerHandlerBase;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析服务器返回的JSON字符串,处理天气预报View
 * 
 */
public class ServerForcastHandler extends ServerHandlerBase {
    private static final String WEATHERS_KEY = "WEATHERS_KEY";
    /**
     * Shared across the process and created once, with the first context given.
     */
    private static ServerForcastHandler instance = null;
    /**
     * In-memory copy of the stored map, keyed by city name. It is null until the first load or
     * save, and removeForcasts sets it back to null.
     */
    private static Map<String, CityWeatherForcastViewPo> cache = null;
    private Context mContext;
    private static final String SAVE_FILE_NAME = "ServerForcastHandler";

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static ServerForcastHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ServerForcastHandler(context);
        }
        return instance;
    }

    private ServerForcastHandler() {

    }

    private ServerForcastHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handle(String json, String intentName, int callbacks) {

        boolean isSuccess = SmartHomeJsonUtil.isSuccess(json);
        // Stays empty when parsing fails or yields no forecast, so the activity then receives an
        // empty city name.
        String cityName = "";
        String msg = SmartHomeJsonUtil.getMessage(mContext, json);
        try {
            CityWeatherForcastViewPo cityWeatherForcastViewPo = SmartHomeJsonUtil.getCityWeatherForcastViewPo(json);
            if (cityWeatherForcastViewPo != null) {
                cityName = cityWeatherForcastViewPo.getName();
                // The map returned here is usually the cached map itself, so the put below changes
                // the cache in place before it is saved.
                Map<String, CityWeatherForcastViewPo> forcastPOs = getForcastViewPos();
                if (forcastPOs == null) {
                    forcastPOs = new HashMap<String, CityWeatherForcastViewPo>();
                }
                // The name is the key, so a new forecast for a city already present replaces the
                // older entry.
                forcastPOs.put(cityWeatherForcastViewPo.getName(), cityWeatherForcastViewPo);
                saveForcasts(forcastPOs);
            }
        }
        catch (Exception e) {
            Ln.e(e, getClass().getSimpleName() + "解析Json异常:" + json);
        }
        finally {
            // Runs after success and after a caught exception alike, so the caller is notified
            // once per reply.
            SmartHomeService.send2Activity(mContext, intentName, callbacks, cityName, isSuccess, msg);
        }

    }

    /**
     * 将Forcasts存储到Share中
     * 
     * @param forcastPOs
     */
    public void saveForcasts(Map<String, CityWeatherForcastViewPo> forcastPOs) {

        // The cache takes the passed map before serialization, so reads see the new data even if
        // the write to preferences fails.
        cache = forcastPOs;
        try {
            String saveByteStr = PreferenceUtil.obj2String(forcastPOs);
            SharedPreferences.Editor userData = mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit();
            userData.putString(WEATHERS_KEY, saveByteStr);
            userData.commit();
        }
        catch (Exception e) {
            Ln.e("存储" + forcastPOs + "异常！", e);
            e.printStackTrace();
        }
    }

    public void removeForcasts() {
        try {
            cache = null;
            SharedPreferences.Editor userData = mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit();
            // An empty string, not a removed key, marks that nothing is stored; getForcastViewPos
            // treats it as absent and then returns null.
            userData.putString(WEATHERS_KEY, "");
            userData.commit();
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @SuppressWarnings("unchecked")
    public Map<String, CityWeatherForcastViewPo> getForcastViewPos() {
        //获取城市列表
        Map<String, CityWeatherForcastViewPo> resMap = null;
        // An empty cached map counts as not loaded, so preferences are read again in that case
        // too.
        if (cache == null || cache.size() == 0) {
            String saveStr = mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).getString(WEATHERS_KEY,
                    "");
            if (saveStr != null && !"".equals(saveStr)) {
                try {
                    resMap = (Map<String, CityWeatherForcastViewPo>) PreferenceUtil.string2Object(saveStr);
                    cache = resMap;
                }
                catch (Exception e) {
                    Ln.e("获取" + saveStr + "异常！", e);
                    // resMap is still null when deserialization threw, so the caller gets null.
                    return resMap;
                }
            }
        }
        resMap = cache;

        return resMap;
    }

    /**
     * 获取CityWeatherForcastViewPo
     * @param cityName
     * @return
     */
    public CityWeatherForcastViewPo getForcastViewPo(String cityName) {
        // Each call may re-read preferences while the cache is null or empty; a city not in the
        // map gives null from the lookup.
        if (getForcastViewPos() != null && getForcastViewPos().size() > 0) {
            try {
                return getForcastViewPos().get(cityName);
            }
            catch (Exception e) {
                Ln.e(e, "从设备列表中获取SharePO失败");
            }
        }
        return null;
    }

}
