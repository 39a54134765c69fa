/*
 * Parses server replies that hold one city's current weather and merges them into a map keyed by
 * city name. The map is stored as a serialized string in private shared preferences. handle reads
 * the map through getWeatherPOs, adds or replaces that city's entry, saves the map with
 * saveWeathers, and always notifies the activity with the city name. The static weatherPoMap
 * caches the map for all callers; it is reloaded from preferences whenever it is null or empty,
 * and removeWeathers clears both copies.
 */
package com.hw.smarthome.server.deal;

import android.content.Context;
import android.content.SharedPreferences;

import com.hw.smarthome.server.base.ServerHandlerBase;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;
import com.wg.frame.weather.po.WeatherPo;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析服务器返回的JSON字符串,处理天气数据
 * 
 */
public class ServerWeatherHandler extends ServerHandlerBase {
    private static final String WEATHERS_KEY = "WEATHERS_KEY";
    private static ServerWeatherHandler instance = null;
    /**
     * Null until the first load or save, and set back to null by removeWeathers.
     */
    private static Map<String, WeatherPo> weatherPoMap = null;
    private Context mContext;
    private static final String SAVE_FILE_NAME = "ServerWeatherHandler";

    /**
     * Once the instance exists, contexts passed on later calls are ignored.
     */
    public static ServerWeatherHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ServerWeatherHandler(context);
        }
        return instance;
    }

    private ServerWeatherHandler() {

    }

    private ServerWeatherHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handle(String json, String intentName, int callbacks) {

        boolean isSuccess = SmartHomeJsonUtil.isSuccess(json);
        // Sent as an empty string when no weather could be parsed.
        String cityName = "";
        String msg = SmartHomeJsonUtil.getMessage(mContext, json);
        try {
            WeatherPo weatherPO = SmartHomeJsonUtil.getWeatherPO(json);
            if (weatherPO != null) {
                cityName = weatherPO.getCity();
                // Usually returns the cached map itself, so the put below edits the cache before
                // it is saved.
                Map<String, WeatherPo> weatherPOs = getWeatherPOs();
                if (weatherPOs == null) {
                    weatherPOs = new HashMap<String, WeatherPo>();
                }
                // Keyed by the city named in the reply, so a second reply for the same city
                // overwrites the first.
                weatherPOs.put(weatherPO.getCity(), weatherPO);
                // 存储所有城市天气
                saveWeathers(weatherPOs);
            }

        }
        catch (Exception e) {
            Ln.e(e, getClass().getSimpleName() + "解析Json异常:" + json);
        }
        finally {
            // Runs whether parsing succeeds or a caught exception occurs, so each reply yields one
            // notification.
            SmartHomeService.send2Activity(mContext, intentName, callbacks, cityName, isSuccess, msg);
        }

    }

    /**
     * 将Weathers存储到Share中
     * 
     * @param weatherPOs
     */
    public void saveWeathers(Map<String, WeatherPo> weatherPOs) {

        // Assigned before the write, so reads see the new map even if persisting fails.
        weatherPoMap = weatherPOs;
        try {
            String saveByteStr = PreferenceUtil.obj2String(weatherPOs);
            SharedPreferences.Editor userData = mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit();
            userData.putString(WEATHERS_KEY, saveByteStr);
            userData.commit();
        }
        catch (Exception e) {
            Ln.e("存储" + weatherPOs + "异常！", e);
            e.printStackTrace();
        }
    }

    public void removeWeathers() {
        try {
            weatherPoMap = null;
            SharedPreferences.Editor userData = mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).edit();
            // getWeatherPOs treats the empty string as meaning no data is stored.
            userData.putString(WEATHERS_KEY, "");
            userData.commit();
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @SuppressWarnings("unchecked")
    public Map<String, WeatherPo> getWeatherPOs() {
        //获取城市列表
        Map<String, WeatherPo> resMap = null;
        // After removeWeathers the cache is null and the stored string is empty, so this method
        // returns null rather than an empty map.
        if (weatherPoMap == null || weatherPoMap.size() == 0) {
            String saveStr = mContext.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).getString(WEATHERS_KEY, "");
            if (saveStr != null && !"".equals(saveStr)) {
                try {
                    resMap = (Map<String, WeatherPo>) PreferenceUtil.string2Object(saveStr);
                    weatherPoMap = resMap;
                }
                catch (Exception e) {
                    Ln.e("获取" + saveStr + "异常！", e);
                    // resMap is still null here when deserialization fails, so null is returned.
                    return resMap;
                }
            }
        }
        resMap = weatherPoMap;

        return resMap;
    }

    /**
     * 获取weatherPO
     * @param cityName
     * @return
     */
    public WeatherPo getWeatherPO(String cityName) {
        // A null map, an empty map and an unknown city all give null.
        if (getWeatherPOs() != null && getWeatherPOs().size() > 0) {
            try {
                return getWeatherPOs().get(cityName);
            }
            catch (Exception e) {
                Ln.e(e, "从设备列表中获取SharePO失败");
            }
        }
        return null;
    }

}
