/*
 * Shows a device's sensor history as a bar chart, picking the sensor and the time range from
 * values saved per device in PreferenceUtil. queryHistory(deviceId) turns the saved hex sensor
 * code into one chart, passes it first to HistoryShowHideUtils.showChart along with the other
 * charts, and hands it to the five-argument queryHistory. That overload builds the request and
 * starts a SafeAsyncTask. The task gets JSON by HTTP POST, or from bundled sample data for SAMPLE
 * devices, and loadHistory posts the parsed values and dates to historyLoadHandler.
 * initHistoryTime wires the three range tabs, and each tab saves its range before calling
 * queryHistory again.
 */
package com.hw.smarthome.ui.devicemgr.inithistorydata;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.devicemgr.inithistorydata.base.InitHistoryDatasBase;
import com.hw.smarthome.ui.devicemgr.inithistorydata.util.HistoryShowHideUtils;
import com.hw.smarthome.ui.devicemgr.util.DeviceUtils;
import com.hw.util.DateUtils;
import com.hw.util.Ln;
import com.hw.util.NetUtil;
import com.hw.util.PreferenceUtil;
import com.hw.util.SafeAsyncTask;
import com.wg.constant.SampleConstant;
import com.wg.frame.sensor.SensorStateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Chart views, range constants, mContext, devicePO, loadingLv and historyLoadHandler come from
 * InitHistoryDatasBase; the tab TextViews it uses are assigned only in initHistoryTime.
 */
public class InitHistoryDatas extends InitHistoryDatasBase {

    public InitHistoryDatas(Context context, View homeUpView, DevicePO detail) {
        super(context, homeUpView, detail);
    }
    /**
     * 查询历史数据
     */
    public void queryHistory(String deviceId) {
        try {
            // 设置选中最新的传感器信息
            String mediaStr  = PreferenceUtil.getHisMedia(mContext,deviceId);
            // The saved sensor code is hex text, so "D8" parses to 216 (PM2.5) and "01" to 1
            // (CH4). Empty or non-hex text throws NumberFormatException, which the outer catch
            // prints, and then no chart is chosen or queried.
            int media = Integer.valueOf(mediaStr,16);
            String dateType =  PreferenceUtil.getHisDateType(mContext,deviceId);
            // With no saved range, 24 hours is stored as the default so that later reads of the
            // preference, including the tab highlight in initHistoryTime, find a value.
            if("".equals(dateType)) {
                PreferenceUtil.saveHisDateType(mContext, deviceId, HOUR_24);
                dateType = HOUR_24;
            } else {
                dateType =  PreferenceUtil.getHisDateType(mContext,deviceId);

            }
            //select 查询新的数据
            switch (media) {
                // Each case passes the chart it queries as the first argument and every other
                // chart after it, then queries with the saved code text unchanged. Case labels are
                // the decimal values of the hex codes, so case 216 matches a saved "D8".
                case 1: //CH4
                    HistoryShowHideUtils.showChart(ch4, temperature, humidity, co2, voc, pm25,
                            ch2o, co, pm10, o3, so2, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, ch4, deviceId, dateType, mediaStr);
                    break;
                case 4: //CO
                    HistoryShowHideUtils.showChart(co, temperature, humidity, co2, voc, pm25,
                            ch2o, ch4, pm10, o3, so2, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, co, deviceId, dateType, mediaStr);
                    break;
                case 23: //甲醛
                    HistoryShowHideUtils.showChart(ch2o, co2, temperature, ch4, humidity, voc,
                            pm25, co, pm10, o3, so2, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, ch2o, deviceId, dateType, mediaStr);
                    break;
                case 42: //臭氧
                    HistoryShowHideUtils.showChart(o3, co2, temperature, ch4, humidity, voc, pm25,
                            co, pm10, ch2o, so2, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, o3, deviceId, dateType, mediaStr);
                    break;
                case 43: //二氧化硫
                    HistoryShowHideUtils.showChart(so2, co2, temperature, ch4, humidity, voc, pm25,
                            co, o3, ch2o, pm10, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, so2, deviceId, dateType, mediaStr);
                    break;
                case 44: //二氧化氮
                    HistoryShowHideUtils.showChart(no2, co2, temperature, ch4, humidity, voc, pm25,
                            co, o3, ch2o, pm10, so2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, no2, deviceId, dateType, mediaStr);
                    break;
                case 48: //二氧化碳 CO2
                    HistoryShowHideUtils.showChart(co2, temperature, humidity, ch4, voc, pm25,
                            ch2o, co, pm10, o3, so2, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, co2, deviceId, dateType, mediaStr);
                    break;
                case 201://温度
                    HistoryShowHideUtils.showChart(temperature, co2, humidity, ch4, voc, pm25,
                            ch2o, co, pm10, o3, so2, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, temperature, deviceId, dateType, mediaStr);
                    break;
                case 202://湿度
                    HistoryShowHideUtils.showChart(humidity, co2, temperature, ch4, voc, pm25,
                            ch2o, co, pm10, o3, so2, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, humidity, deviceId, dateType, mediaStr);
                    break;
                case 205://新风系统
                    // The fan and pressure charts follow the same rule as the sensor charts: the
                    // queried chart leads the argument list.
                    HistoryShowHideUtils.showChart(fanChart,tvoc, co2, temperature, ch4, humidity, voc,
                            pm25, co, o3, ch2o, pm10, so2, noise, light, no2, ele,o3Anion,pressureChart);
                    queryHistory(loadingLv, fanChart, deviceId, dateType, mediaStr);
                    break;
                case 208://光照
                    HistoryShowHideUtils.showChart(light, co2, temperature, ch4, humidity, voc, pm25,
                            co, o3, ch2o, pm10, so2, ele, noise, no2, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, light, deviceId, dateType, mediaStr);
                    break;
                case 209://噪声
                    HistoryShowHideUtils.showChart(noise, co2, temperature, ch4, humidity, voc, pm25,
                            co, o3, ch2o, pm10, so2, ele, light, no2, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, noise, deviceId, dateType, mediaStr);
                    break;
                case 214://气压
                    HistoryShowHideUtils.showChart(pressureChart,tvoc, co2, temperature, ch4, humidity, voc, pm25,
                            co, o3, ch2o, pm10, so2, noise, light, no2, ele,o3Anion,fanChart);
                    queryHistory(loadingLv, pressureChart, deviceId, dateType, mediaStr);
                    break;
                case 216://pm2.5
                    HistoryShowHideUtils.showChart(pm25, co2, temperature, ch4, humidity, voc, ch2o,
                            co, pm10, o3, so2, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, pm25, deviceId, dateType, mediaStr);
                    break;
                case 217://voc
                    HistoryShowHideUtils.showChart(voc, co2, temperature, ch4, humidity, pm25,
                            ch2o, co, pm10, o3, so2, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, voc, deviceId, dateType, mediaStr);
                    break;
                case 218://电量
                    HistoryShowHideUtils.showChart(ele, co2, temperature, ch4, humidity, voc, pm25,
                            co, o3, ch2o, pm10, so2, noise, light, no2, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, ele, deviceId, dateType, mediaStr);
                    break;
                case 219://负氧离子
                    HistoryShowHideUtils.showChart(o3Anion,tvoc, co2, temperature, ch4, humidity, voc,
                            pm25, co, o3, ch2o, pm10, so2, noise, light, no2, ele,fanChart,pressureChart);
                    queryHistory(loadingLv, o3Anion, deviceId, dateType, mediaStr);
                    break;
                case 221://PM10
                    HistoryShowHideUtils.showChart(pm10, co2, temperature, ch4, humidity, voc, pm25,
                            co, o3, ch2o, so2, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, pm10, deviceId, dateType, mediaStr);
                    break;
                case 226://TVOC
                    HistoryShowHideUtils.showChart(tvoc, co2, temperature, ch4, humidity, voc, pm25,
                            co, o3, ch2o, pm10, so2, noise, light, no2, ele,o3Anion,fanChart,pressureChart);
                    queryHistory(loadingLv, tvoc, deviceId, dateType, mediaStr);
                    break;
                // Codes not listed above fall back to the first sensor the device reports, checked
                // in the order PM2.5, temperature, CH4, CO. The code is then passed as literal hex
                // (216 is "D8", 201 is "C9") and the saved preference is left as it was. A device
                // with none of these keys gets no chart and no query. A null map from
                // getMediaValue throws, and the outer catch prints it.
                default:
                    Map<Integer, String> mediaValues = devicePO.getMediaValue();
                    if (mediaValues.containsKey(216)) {//pm2.5
                        HistoryShowHideUtils.showChart(pm25, co2, temperature, ch4, humidity, voc, ch2o,
                                co, pm10, o3, so2, no2, ele, noise, light, tvoc,o3Anion,fanChart,pressureChart);
                        queryHistory(loadingLv, pm25, deviceId, dateType, "D8");
                    } else if (mediaValues.containsKey(201)) {//温度
                        HistoryShowHideUtils.showChart(temperature, co2, ele, ch4, humidity, voc,
                                pm25, co, o3, ch2o, pm10, so2, noise, light, no2, tvoc,o3Anion,fanChart,pressureChart);
                        queryHistory(loadingLv, temperature, deviceId, dateType, "C9");
                    } else if (mediaValues.containsKey(1)) {//CH4
                        HistoryShowHideUtils.showChart(ch4, co2, temperature, o3, humidity, voc, pm25,
                                co, ele, ch2o, pm10, so2, noise, light, no2, tvoc,o3Anion,fanChart,pressureChart);
                        queryHistory(loadingLv, ch4, deviceId, dateType, "01");
                    } else if (mediaValues.containsKey(4)) {//CO
                        HistoryShowHideUtils.showChart(co, co2, temperature, o3, humidity, voc, pm25,
                                ch4, ele, ch2o, pm10, so2, noise, light, no2, tvoc,o3Anion,fanChart,pressureChart);
                        queryHistory(loadingLv, co, deviceId, dateType, "04");
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 历史数据
     * @param loadingLv
     * @param chartView
     * @param deviceId
     * @param historyType
     * @param media
     */
    protected void queryHistory(final View loadingLv, final BarChart chartView, final String deviceId, final String historyType, final String media) {
        // Returns as soon as the task is started; the chart is filled later through loadHistory,
        // so callers must not expect data when this returns.
        try {
            StringBuilder paramUri = new StringBuilder("http://server.example/smart/hwmobile/smart/");

            // The 30-day and 366-day ranges share the 366-day endpoint. A range equal to none of
            // the three constants leaves the path without an action name.
            if (historyType.equals(DAY_30)) {
                paramUri.append("data!findDeviceHistory366DayArray");
            } else if (historyType.equals(DAY_366)) {
                paramUri.append("data!findDeviceHistory366DayArray");
            } else if (historyType.equals(HOUR_24)) {
                paramUri.append("data!findDeviceHistory24HourArray");
            }
            String mediaStr = "";
            // The code is padded to two characters for the request: "4" becomes "04" and "D8"
            // stays as it is. Null or empty leaves TYPE blank. Only the URL uses the padded form.
            if(media != null && !"".equals(media)) {
                if (media.length() > 1) {
                    mediaStr = media;
                } else {
                    mediaStr = "0" + media;
                }
            }

            // 用户ID和会话ID放在POST表单中，不写进地址
            final Map<String, String> params = new HashMap<String, String>();
            // getLoginUser() is read as an array that holds the user ID at index 0 and the session
            // ID at index 1. An array shorter than two throws here, and the outer catch prints it.
            params.put("USERID", SmartHomeService.getLoginUser()[0]);
            params.put("SESSIONID", SmartHomeService.getLoginUser()[1]);
            // Only the device ID and the sensor code go into the query string; the credentials
            // travel in the POST form built above.
            paramUri.append("?DEVICEID=").append(deviceId);
            paramUri.append("&TYPE=").append(mediaStr);

            final String url = paramUri.toString();

            SafeAsyncTask<Boolean> queryTask = new SafeAsyncTask<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    try {
                        String json;
                        // Device IDs starting with SAMPLE never reach the network and read canned
                        // history instead.
                        if (!deviceId.startsWith("SAMPLE")) {
                            json = NetUtil.http_post(url, params, null);
                        } else {
                            // 示例设备使用本地历史数据
                            String type;
                            // Sample data is keyed by the unpadded code plus "_0" for 24 hours or
                            // "_1" for either day range, for example "D8_0". A missing key yields
                            // null, so the replace below throws and the catch logs it.
                            if (historyType.equals(HOUR_24)) {
                                type = "0";
                            } else {
                                type = "1";
                            }
                            type = media+"_"+type;
                            json = SampleConstant.DEVICE_HISTORY_DIC.get(type);
                            // The date placeholder in the sample JSON is swapped for the current
                            // time (24-hour range) or the current date (day ranges), so the sample
                            // history lines up with today.
                            if (historyType.equals(HOUR_24)) {
                                json = json.replace("YYYYMMDDHHMM", DateUtils.getCurrentyyyyMMddHHmm());
                            } else {
                                json = json.replace("YYYYMMDD", DateUtils.getCurrentyyyyMMdd());
                            }
                        }

                        // The unpadded code is passed on, so the name and unit lookups in
                        // loadHistory see the same text that was saved.
                        loadHistory(chartView, historyType, media, json);
                    } catch (Exception e) {
                        Ln.e(e, "查询历史数据异常 deviceId=" + deviceId);
                    }
                    // The result is true whether or not loading succeeded; a failure shows only in
                    // the log.
                    return true;
                }
            };
            queryTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the JSON into value and date arrays with the base-class parsers, looks up the
     * sensor's display name and unit by its code, and leaves the drawing to historyLoadHandler by
     * posting one HistoryLoadThread that carries all of them.
     */
    private void loadHistory(BarChart chartView, String historyType, String mediaStr, String json) {
        final String[] datas =  tansStrArray(json);
        final String[] dates = getDates(json);
        String name = DeviceUtils.getInstance(mContext).getSensorName(mediaStr);
        String unit = SensorStateUtils.getUnit(mediaStr);
        // The chart is filled by whatever historyLoadHandler runs, not by this method.
        historyLoadHandler.post(new InitHistoryDatasBase.HistoryLoadThread(chartView, name, mediaStr, unit, datas, dates));

    }

    @Override
    public void initHistoryTime(final View mHomeUpView) {
        // Binds the tab and label views into fields that put24Hour, put30Day and put366Day use.
        // Those three methods assume this has already run.
        final String sensorId = devicePO.getDeviceId();
        sensorTime = (TextView) mHomeUpView.findViewById(R.id.sensortypetime);
        last24hours = (TextView) mHomeUpView.findViewById(R.id.last24hours);
        last30days = (TextView) mHomeUpView.findViewById(R.id.last30days);
        last366days = (TextView) mHomeUpView.findViewById(R.id.last366days);
        sensortype = (TextView) mHomeUpView.findViewById(R.id.sensortypename);

        // Highlights the tab for the saved range. If the saved value matches none of the three
        // constants, for example when it is still empty, no tab is highlighted and nothing is
        // saved.
        String historyType =  PreferenceUtil.getHisDateType(mContext, devicePO.getDeviceId());
        if (historyType.equals(DAY_30)) {
            put30Day(mHomeUpView,sensorId);
        } else if (historyType.equals(DAY_366)) {
            put366Day(mHomeUpView,sensorId);
        } else if (historyType.equals(HOUR_24)) {
            put24Hour(mHomeUpView,sensorId);
        }
        // Each tab saves its range in a put method before queryHistory reads it back from
        // preferences. Swapping the two calls would query the previous range.
        last24hours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                put24Hour(mHomeUpView,sensorId);
                queryHistory(sensorId);
            }
        });
        last30days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                put30Day(mHomeUpView,sensorId);
                queryHistory(sensorId);
            }
        });
        last366days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                put366Day(mHomeUpView,sensorId);
                queryHistory(sensorId);
            }
        });
    }

    /**
     * Saves the 24-hour range for this device, shows its label, highlights only the 24-hour tab
     * and resets the other two.
     */
    private void put24Hour(View mHomeUpView,String sensorId) {
        PreferenceUtil.saveHisDateType(mContext, sensorId, HOUR_24);
        sensorTime.setText(mHomeUpView.getResources().getString(R.string.home_history_tab_last24hours));
        last24hours.setBackgroundColor(mHomeUpView.getResources().getColor(R.color.ui_home_view_bg_click));
        last30days.setBackgroundColor(mHomeUpView.getResources().getColor(R.color.ui_home_view_bg));
        last366days.setBackgroundColor(mHomeUpView.getResources().getColor(R.color.ui_home_view_bg));
        // Shows the stored sensor code text exactly as saved, for example "D8", not a sensor name.
        sensortype.setText(PreferenceUtil.getHisMedia(mHomeUpView.getContext(),sensorId));
    }

    /**
     * Same steps as put24Hour, but saves DAY_30 and highlights only the 30-day tab.
     */
    private void put30Day(View mHomeUpView,String sensorId) {
        PreferenceUtil.saveHisDateType(mContext, sensorId, DAY_30);
        sensorTime.setText(mHomeUpView.getResources().getString(R.string.home_history_tab_last30Days));

        last24hours.setBackgroundColor(mHomeUpView.getResources().getColor(R.color.ui_home_view_bg));
        last30days.setBackgroundColor(mHomeUpView.getResources().getColor(R.color.ui_home_view_bg_click));
        last366days.setBackgroundColor(mHomeUpView.getResources().getColor(R.color.ui_home_view_bg));
        sensortype.setText(PreferenceUtil.getHisMedia(mHomeUpView.getContext(),sensorId));
    }

    /**
     * Same steps as put24Hour, but saves DAY_366 and highlights only the 366-day tab.
     */
    private void put366Day(View mHomeUpView,String sensorId) {
        PreferenceUtil.saveHisDateType(mContext, sensorId, DAY_366);
        sensorTime.setText(mHomeUpView.getResources().getString(R.string.home_history_tab_last366Days));
        last24hours.setBackgroundColor(mHomeUpView.getResources().getColor(R.color.ui_home_view_bg));
        last30days.setBackgroundColor(mHomeUpView.getResources().getColor(R.color.ui_home_view_bg));
        last366days.setBackgroundColor(mHomeUpView.getResources().getColor(R.color.ui_home_view_bg_click));
        sensortype.setText(PreferenceUtil.getHisMedia(mHomeUpView.getContext(),sensorId));
    }
}
