/*
 * Home-page pager fragment showing one device's live readings, either as an AQI panel (main sensor
 * value, state text and colour, combined-solution hint) or as a gas panel (CH4 and CO leak state).
 * The panels are redrawn by updateAQI, which re-reads the device from ServerDeviceHandler on each
 * pass and picks the gas or AQI branch from the sensor type. Four self-reposting Runnables run on
 * Handlers: the AQI redraw every 5 s, a device-detail request every 10 s, a weather request
 * retried every 5 s until weatherPo is set, and a background slide animation every 15 s.
 * sendUpdateAQIHandler and startThread start these loops, and endThread removes the pending runs
 * of the instances currently held in the fields.
 */
package com.hw.smarthome.ui.devicemgr.detail.item;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.service.util.SmartHomeServiceUtil;
import com.hw.smarthome.ui.bindevice.util.BindDeviceUtils;
import com.hw.smarthome.ui.devicemgr.detail.A6UpdateFragment;
import com.hw.smarthome.ui.devicemgr.detail.BindAirA6CityStep3Fragment;
import com.hw.smarthome.ui.devicemgr.util.HomeUtil;
import com.hw.smarthome.ui.devicemgr.util.RealTimeUtils;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.po.City;
import com.hw.util.Ln;
import com.hw.util.LocaleUtils;
import com.hw.util.PreferenceUtil;
import com.wg.sensor.SensorStateUtils;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

/**
 * 首页设备AQI ViewPage页面事例
 */
public class DeviceDetailPagerFragment extends DeviceDetailPagerFragmentBase {

    /**
     * Returns a fresh fragment with no arguments set, so the device id and views must come from
     * the base class.
     */
    public static DeviceDetailPagerFragment getInstance() {
        return new DeviceDetailPagerFragment();
    }

    /**
     * The AQI refresh instance currently scheduled. Both sendUpdateAQIHandler and endThread need
     * it to remove its pending run, and run() re-posts whatever this field holds.
     */
    private UpdateAQIThread updateAQIThread;

    /**
     * 刷新线程
     */
    private class UpdateAQIThread implements Runnable {
        /**
         * Each view is held through a WeakReference and dereferenced with get() inside updateAQI.
         * A cleared reference gives null, and the NullPointerException it causes is caught and
         * logged there.
         */
        private WeakReference<View> coLyRef;
        private WeakReference<View> uiHomeAQILayoutRef;
        private WeakReference<View> uiHomeGasLayoutRef;
        private WeakReference<View> uiHomeSolutionRef;
        private WeakReference<View> uiHomePagerSumSensorLayoutRef;
        private WeakReference<View> uiHomePagerLocRef;
        private WeakReference<View> cityLayoutRef;
        private WeakReference<TextView> uiHomeUpdateTimeRef;
        private WeakReference<TextView> sensorTypeTvRef;
        private WeakReference<TextView> uiHomeAQIRef;
        private WeakReference<TextView> uiHomeScoreRef;
        private WeakReference<View> a1ToolsRef;
        private WeakReference<ImageView> upgradeRef;
        private WeakReference<View> deviceCityLayoutRef;

        /**
         * Wraps every passed view in its own WeakReference, in the same order in which updateAQI
         * takes them.
         */
        public UpdateAQIThread(View coLy, View uiHomeAQILayout,
                               View uiHomeGasLayout, View uiHomeSolution,
                               View uiHomePagerSumSensorLayout, View uiHomePagerLoc,
                               View cityLayout, TextView uiHomeUpdateTime,
                               TextView sensorTypeTv, TextView uiHomeAQI, TextView uiHomeScore, View a1Tools, ImageView upgrade, View deviceCityLayout) {
            this.coLyRef = new WeakReference<>(coLy);
            this.uiHomeAQILayoutRef = new WeakReference<>(uiHomeAQILayout);
            this.uiHomeGasLayoutRef = new WeakReference<>(uiHomeGasLayout);
            this.uiHomeSolutionRef = new WeakReference<>(uiHomeSolution);
            this.uiHomePagerSumSensorLayoutRef = new WeakReference<>(uiHomePagerSumSensorLayout);
            this.uiHomePagerLocRef = new WeakReference<>(uiHomePagerLoc);
            this.cityLayoutRef = new WeakReference<>(cityLayout);
            this.uiHomeUpdateTimeRef = new WeakReference<>(uiHomeUpdateTime);
            this.sensorTypeTvRef = new WeakReference<>(sensorTypeTv);
            this.uiHomeAQIRef = new WeakReference<>(uiHomeAQI);
            this.uiHomeScoreRef = new WeakReference<>(uiHomeScore);
            this.a1ToolsRef = new WeakReference<>(a1Tools);
            this.upgradeRef = new WeakReference<>(upgrade);
            this.deviceCityLayoutRef = new WeakReference<>(deviceCityLayout);
        }

        /**
         * Redraws once and schedules the next pass 5 s later. Because updateAQI catches its own
         * exceptions, a failed redraw still reaches the re-post and the loop keeps going.
         */
        @Override
        public void run() {
            try {
                updateAQI(coLyRef, uiHomeAQILayoutRef, uiHomeGasLayoutRef, uiHomeSolutionRef, uiHomePagerSumSensorLayoutRef, uiHomePagerLocRef, cityLayoutRef, uiHomeUpdateTimeRef, sensorTypeTvRef, uiHomeAQIRef, uiHomeScoreRef, a1ToolsRef, upgradeRef, deviceCityLayoutRef);
                // Posts the field rather than this, so after sendUpdateAQIHandler swaps in a new
                // instance the loop carries on with the newest view set.
                mAQIHandler.postDelayed(updateAQIThread, 1000 * 5);
            } catch (Exception e) {
                Ln.e(e, "初始化数据异常");
            }
        }
    }

    @Override
    protected void sendUpdateAQIHandler() {
        // A new instance is built each time, capturing the current view fields, and the first
        // refresh runs at once; the pending run of the previous one is dropped so only one loop runs.
        if (updateAQIThread != null) {
            mAQIHandler.removeCallbacks(updateAQIThread);
        }
        updateAQIThread = new UpdateAQIThread(coLy, uiHomeAQILayout, uiHomeGasLayout, uiHomeSolution, uiHomePagerSumSensorLayout, uiHomePagerLoc, cityLayout, uiHomeUpdateTime, sensorTypeTv, uiHomeAQI, uiHomeScore, a1Tools, upgrade, deviceCityLayout);
        mAQIHandler.post(updateAQIThread);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so the AQI
     * runnables run on that thread and may touch views.
     */
    private Handler mAQIHandler = new Handler();

    /**
     * Slides a view horizontally from fromXDelta to toXDelta with an overshoot. progress is the
     * duration in ms and time is the delay before it starts. For example, slideview(90000, 0, img,
     * 0, 1600) moves the image 1600 px right over 90 s, starting at once.
     */
    public static void slideview(int progress, int time, final View view, final float fromXDelta, final float toXDelta) { // 起始位置与终止位置

        TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        anim.setInterpolator(new OvershootInterpolator());

        anim.setDuration(progress);// 动画持续时间

        anim.setStartOffset(time); // 执行前的等待时间

        anim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // A view animation only moves what is drawn, so when it ends the view is laid out
            // again at the final offset. Without this it would jump back to its old place.
            public void onAnimationEnd(Animation animation) {
                // The new left edge is the old one plus the total shift. With fromXDelta 0 and
                // toXDelta 1600, a view at left 0 ends at left 1600, and width and height stay the
                // same.
                int left = view.getLeft() + (int) (toXDelta - fromXDelta);
                int top = view.getTop();
                int width = view.getWidth();
                int height = view.getHeight();
                // The animation is cleared before the relayout so its translation is not applied
                // on top of the new position.
                view.clearAnimation();
                view.layout(left, top, left + width, top + height);

            }

        });

        view.startAnimation(anim);

    }

    /**
     * AQI数据面板信息更新
     */
    protected void updateAQI(WeakReference<View> coLy,
                             WeakReference<View> uiHomeAQILayout,
                             WeakReference<View> uiHomeGasLayout,
                             WeakReference<View> uiHomeSolution,
                             WeakReference<View> uiHomePagerSumSensorLayout,
                             WeakReference<View> uiHomePagerLoc,
                             WeakReference<View> cityLayout,
                             WeakReference<TextView> uiHomeUpdateTime,
                             WeakReference<TextView> sensorTypeTv,
                             WeakReference<TextView> uiHomeAQI,
                             WeakReference<TextView> uiHomeScore, WeakReference<View> a1Tools, WeakReference<ImageView> upgradeRef, WeakReference<View> deviceCityLayoutRef) {
        try {
            // A null device here makes the later getCreateTime call throw, which the catch at the
            // end logs, and that pass skips the panel update.
            DevicePO curDevicePO = ServerDeviceHandler.getInstance(mContext).getDevicePO(getDeviceId());
            //判断语言环境,中文显示小伙伴,英文不显示,监测是否需要升级
            if (LocaleUtils.isCn(mContext)) {
                // In a Chinese locale the helper panel is shown. The upgrade button stays hidden
                // whatever the device type.
                a1Tools.get().setVisibility(View.VISIBLE);
                if(BindDeviceUtils.getTypeByDeviceId(deviceId).equals("AIRRADIO.A6")||BindDeviceUtils.getTypeByDeviceId(deviceId).equals("AIRRADIO.A2G_COLOR")||BindDeviceUtils.getTypeByDeviceId(deviceId).equals("AIRRADIO.A2Y_COLOR")){
                    upgradeRef.get().setVisibility(View.GONE);
                }else{
                    upgradeRef.get().setVisibility(View.GONE);
                }
                // The listeners go on the view fields, not the weak references. A single
                // ImgOnClickListener class tells the two views apart by id.
                upgrade.setOnClickListener(new ImgOnClickListener());
                deviceCityLayout.setOnClickListener(new ImgOnClickListener());
            } else {
                a1Tools.get().setVisibility(View.GONE);
                if(BindDeviceUtils.getTypeByDeviceId(deviceId).equals("AIRRADIO.A6")||BindDeviceUtils.getTypeByDeviceId(deviceId).equals("AIRRADIO.A2G_COLOR")||BindDeviceUtils.getTypeByDeviceId(deviceId).equals("AIRRADIO.A2Y_COLOR")){
                    upgradeRef.get().setVisibility(View.GONE);
                    // Outside a Chinese locale, the city picker entry is shown only for the A6,
                    // A2G_COLOR and A2Y_COLOR types and hidden for every other type.
                    deviceCityLayoutRef.get().setVisibility(View.VISIBLE);
                }else{
                    upgradeRef.get().setVisibility(View.GONE);
                    deviceCityLayoutRef.get().setVisibility(View.GONE);
                }
                upgrade.setOnClickListener(new ImgOnClickListener());
            }
            //燃气设备
            if (SmartHomeServiceUtil.getSensorTypeWithId(getDeviceId()) == 1) {
                // A create time counts as valid only when it is non-null, non-empty and does not
                // start with "1900". A value such as "1900-01-01 00:00" therefore makes the gas
                // panel report no data.
                boolean isTimeNormal = false;
                if (curDevicePO.getCreateTime() != null && !"".equals(curDevicePO.getCreateTime()) && !curDevicePO.getCreateTime().startsWith("1900")) {//时间正常
                    isTimeNormal = true;
                }
                // Gas branch: the AQI, solution, sensor-sum, location and city views are hidden so
                // that only the gas panel is visible.
                uiHomeAQILayout.get().setVisibility(View.GONE);
                uiHomeGasLayout.get().setVisibility(View.VISIBLE);
                uiHomeSolution.get().setVisibility(View.GONE);
                uiHomePagerSumSensorLayout.get().setVisibility(View.GONE);
                uiHomePagerLoc.get().setVisibility(View.GONE);
                cityLayout.get().setVisibility(View.GONE);
                // updateGasView has no catch of its own. A non-numeric CH4 or CO value ends this
                // pass in the catch below, before the CO panel visibility is set.
                updateGasView(curDevicePO, isTimeNormal);


                //燃气设备有CO数据时显示CO面板
                Map<Integer, String> mediaVal = curDevicePO.getMediaValue();
                if (mediaVal != null) {
                    if (coLy != null && coLy.get() != null) {
                        // The CO panel appears only when media key 4 (the CO value read by
                        // updateGasView) is present. A null mediaValue leaves the panel as it was
                        // and only logs a warning.
                        if (mediaVal.containsKey(4)) {
                            coLy.get().setVisibility(View.VISIBLE);
                        } else {
                            coLy.get().setVisibility(View.GONE);
                        }
                    }
                } else {
                    Ln.w("updateAQI显示mediaValue异常");
                }
            } else {
                // AQI branch: the same create-time validity test is computed and passed on,
                // although updateAQIView itself does not branch on it.
                boolean isTimeNormal = false;
                if (curDevicePO.getCreateTime() != null && !"".equals(curDevicePO.getCreateTime()) && !curDevicePO.getCreateTime().startsWith("1900")) {//时间正常
                    isTimeNormal = true;
                }
                uiHomeAQILayout.get().setVisibility(View.VISIBLE);
                uiHomeGasLayout.get().setVisibility(View.GONE);
                uiHomePagerSumSensorLayout.get().setVisibility(View.GONE);
                // This locale test goes through mMainActivity while the one above uses mContext,
                // and it shows location and city only in Chinese.
                if (LocaleUtils.isCn(mMainActivity)) {
                    uiHomePagerLoc.get().setVisibility(View.VISIBLE);
                    cityLayout.get().setVisibility(View.VISIBLE);
                } else {
                    uiHomePagerLoc.get().setVisibility(View.GONE);
                    cityLayout.get().setVisibility(View.GONE);
                }
                // The weak references are dereferenced here, so a cleared one passes null into
                // updateAQIView and fails inside its own catch.
                updateAQIView(curDevicePO, isTimeNormal, uiHomeUpdateTime.get(), sensorTypeTv.get(), uiHomeAQI.get(), uiHomeScore.get(), uiHomeSolution.get());
            }
        } catch (Exception e) {
            Ln.e(e, "更新AQI异常");
        }
    }

    /**
     * Handles clicks for both the city entry and the upgrade button, choosing the target fragment
     * by view id.
     */
    private class ImgOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            FragmentManager fManager = mMainActivity.getSupportFragmentManager();
            switch (view.getId()) {
                // Opens the city step with the device id and type. It navigates through the static
                // SmartHomeBaseFragment.mFManager and not the local fManager.
                case R.id.deviceCityLayout:
                    BindAirA6CityStep3Fragment fragment = BindAirA6CityStep3Fragment.getInstance();
                    Bundle args = new Bundle();
                    args.putString("DEVICEID", deviceId);
                    // devicePO is the base-class field, not the device re-read in updateAQI. If it
                    // is null this line throws, which is not caught here.
                    args.putString("TYPE", devicePO.getType());
                    fragment.setArguments(args);
                    MainAcUtils.changeFragmentWithBack(SmartHomeBaseFragment.mFManager, fragment);
                    break;
                case R.id.upgrade://跳转升级页面
                    try {
                        // If getParam() returns null this throws, and the catch below only prints
                        // it, so no page is opened.
                        String softVer = devicePO.getParam().get("SoftVer");
                        A6UpdateFragment a6UpdateFragment = A6UpdateFragment.getInstance();
                        Bundle bundle = new Bundle();//发送softver和设备ID
                        // VERSION and DEVICEID are added only when a non-empty SoftVer exists.
                        // Otherwise the update page still opens, but with an empty bundle.
                        if (devicePO != null && softVer != null && !"".equals(softVer)) {
                            bundle.putString("VERSION", softVer);
                            bundle.putString("DEVICEID", deviceId);
                        }
                        a6UpdateFragment.setArguments(bundle);
                        MainAcUtils.changeFragmentWithBack(fManager, a6UpdateFragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * AQI数据面板信息更新
     */
    private void updateAQIView(DevicePO curDevice, boolean isTimeNormal, TextView uiHomeUpdateTime, TextView sensorTypeTv, TextView uiHomeAQI, TextView uiHomeScore, View uiHomeSolution) {
        // Nothing is drawn when the params map is null, apart from the locale check further down
        // that can still hide the solution view.
        if (curDevice != null) {
            try {
                Map<String, String> args = curDevice.getParam();
                if (args != null) {
                    //实时
                    Map<Integer, String> maps = curDevice.getMediaValue();
                    if (LocaleUtils.isCn(mContext)) {
                        // In a Chinese locale the time is formatted by HomeUtil. Other locales
                        // show the raw create time string.
                        String updateTime = HomeUtil.getUpdateTime(mContext, curDevice);
                        uiHomeUpdateTime.setText(updateTime);
                    } else {
                        uiHomeUpdateTime.setText(curDevice.getCreateTime());//设置更新时间
                    }
                    // 显示主AQI

                    int mainSensorId = RealTimeUtils.rankMainSensor(maps);

                    // The main sensor id picks the title resource. For example, 216 gives the
                    // PM2.5 title and 48 the CO2 title. Any id not listed leaves title at 0, and
                    // the previous text stays.
                    int title = 0;
                    switch (mainSensorId) {
                        case 201:
                            title = R.string.ui_pager_tem_title;
                            break;
                        case 202:
                            title = R.string.ui_pager_hum_title;
                            break;
                        case 216:
                            title = R.string.ui_pager_pm25_title;
                            break;
                        case 219:
                            title = R.string.ui_pager_o3_anion_title;
                            break;
                        case 48:
                            title = R.string.ui_pager_co2_title;
                            break;
                        case 23:
                            title = R.string.ui_pager_ch2o_title;
                            break;
                        case 217:
                            title = R.string.ui_pager_voc_title;
                            break;
                    }
                    if (title != 0) {
                        sensorTypeTv.setText(mMainActivity.getResources().getString(title));
                    }

                    // maps comes from the device's mediaValue. If it is null, rankMainSensor or
                    // this get throws, and the outer catch logs it and skips the rest.
                    String mainValue = maps.get(mainSensorId);
                    uiHomeAQI.setText(mainValue);

                    float mainNumber = 0f;
                    // "无" and null both leave mainNumber at 0. Any other non-numeric string
                    // throws here, and the outer catch skips the rest of this update.
                    if (!"无".equals(mainValue) && mainValue != null) {
                        mainNumber = Float.valueOf(mainValue);
                    }
                    // The state is worked out from the raw value string and then used for both the
                    // default state name and the colour.
                    int state = SensorStateUtils.getState(mainSensorId, mainValue);
                    String stateText = SensorStateUtils.getSensorStateName(mMainActivity, mainSensorId, state);

                    //根据设备上报的传感器状态确定显示的状态文字
                    try {
                        String deviceType = BindDeviceUtils.getTypeByDeviceId(deviceId);
                        // For A2G and A2Y the state text comes from getPM25Solution, without
                        // consulting the reported sensor state.
                        if ("AIRRADIO.A2G".equals(deviceType) || "AIRRADIO.A2Y".equals(deviceType)) {
                            stateText = com.wg.frame.sensor.SensorStateUtils.getPM25Solution(mContext, mainValue, stateText);
                        } else {
                            // Other types read per-sensor maps from devicePO's params, keyed by
                            // the sensor id as a string, e.g. "216".
                            Map<String, Map<String, String>> sensor = RealTimeUtils.getSensors(devicePO.getParam());
                            if (sensor.values() != null) {
                                Map<String, String> mainSensor = sensor.get(mainSensorId + "");
                                int sensorState;
                                // A missing entry or a non-numeric SensorState throws into the
                                // catch below. stateText then keeps the name derived from the
                                // value.
                                if ((sensorState = Integer.valueOf(mainSensor.get("SensorState"))) != 1) {
                                    // A reported SensorState other than 1 replaces the text with
                                    // that state's name. State 1 falls through to the PM2.5
                                    // solution text.
                                    stateText = com.wg.frame.sensor.SensorStateUtils.getSensorState(getContext(), sensorState);
                                } else {
                                    stateText = com.wg.frame.sensor.SensorStateUtils.getPM25Solution(mContext, mainValue, stateText);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The colour always comes from the value-based state, even when the
                    // text was replaced by the reported sensor state.
                    int stateColor = SensorStateUtils.getSensorStateColor(mMainActivity, mainSensorId, state);
                    uiHomeScore.setText(stateText);
                    uiHomeScore.setTextColor(stateColor);

                    //组合解决方案展示
                    int netNum = 0;
                    if (args != null) {
                        // Counts the CO2 (48), PM2.5 (216) and VOC (217) keys. Map keys are
                        // unique, so each adds at most one. For example, {48, 216, 217, 201} gives
                        // 3, while {216, 217} gives 2.
                        Iterator<Map.Entry<Integer, String>> iterator = maps.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, String> next = iterator.next();
                            int type = next.getKey();
                            if (type == 48) {
                                netNum++;
                            } else if (type == 216) {
                                netNum++;
                            } else if (type == 217) {
                                netNum++;
                            }
                        }
                    }
                    //计算出空污，CO2，vOC显示组合解决方案
                    if (netNum == 3) {
                        // The combined solution is shown only when all three of those sensors are
                        // present.
                        uiHomeSolution.setVisibility(View.VISIBLE);
                    } else {
                        uiHomeSolution.setVisibility(View.GONE);
                    }
                }
                // This runs even when params were null and overrides the count result, so outside
                // a Chinese locale the solution view is always hidden.
                if (!LocaleUtils.isCn(mMainActivity)) {
                    uiHomeSolution.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Ln.e(e, "初始化实时数据异常 " + curDevice);
            }
        }
    }

    /***
     * 燃气设备数据展示
     */
    private void updateGasView(DevicePO curDevice, boolean isTimeNormal) {
        // With no media values the gas panel, including its update time, is left unchanged.
        Map<Integer, String> mediaValues = curDevice.getMediaValue();
        if (mediaValues != null) {
            // This writes to the fragment's view fields directly, not through weak references as
            // the AQI path does.
            uiHomeUpdateTime.setText(curDevice.getCreateTime());//设置更新时间
            //组装甲烷、CO数值
            String ch4Str = "";
            if (curDevice != null && !"null".equals(curDevice)) {
                // Concatenating a missing value yields the string "null". For example, with no key
                // 1, ch4Str becomes "null" and is turned into "0" below.
                ch4Str += mediaValues.get(1);//甲烷（CH4）传感器值
            } else {
                ch4Str = "0";
            }

            String gasText = "";
            int gasColor = 0;
            // Mapping "null" to "0" lets a missing CH4 reading parse as 0.0 and show as normal
            // when the time is valid.
            if (ch4Str.equals("null")) {
                ch4Str = "0";
            }
            // A value that is neither numeric nor "null" throws NumberFormatException here, and
            // the exception propagates to updateAQI.
            Double ch4 = Double.valueOf(ch4Str);

            // An invalid create time wins over any value: the text reads as no data and the colour
            // is white, even for a high CH4 reading.
            if (isTimeNormal == false) {
                gasText += mMainActivity.getResources().getString(R.string.ui_pager_gas_no);
                gasColor = Color.WHITE; //白色
            } else if (ch4 < 7) {
                gasText = mMainActivity.getResources().getString(R.string.ui_pager_gas_normal);
                gasColor = Color.WHITE; //白色
            } else if (ch4 >= 7) {
                gasText = mMainActivity.getResources().getString(R.string.ui_pager_gas_leak);
                gasColor = Color.rgb(223, 95, 50);  //红色
            }

            //组装成str,甲烷数值的计算是否正常
            uiHomeCh4.setTextColor(gasColor);
            // The colour is set before the text, and both come from the same branch above.
            uiHomeCh4.setText(gasText);

            String coStr = "";
            if (curDevice != null && !"null".equals(curDevice)) {
                // The CO value comes from media key 4, the same key that decides the CO panel's
                // visibility in updateAQI, and a missing key becomes "0" in the same way.
                coStr += mediaValues.get(4); //一氧化碳（CO）传感器值
            } else {
                coStr = "0";
            }

            if (coStr.equals("null")) {
                coStr = "0";
            }
            Double co = Double.valueOf(coStr);
            // The CO threshold is 100. For example, 99 shows as normal and 100 shows as leak,
            // unless the time is invalid, in which case it shows as no data.
            if (isTimeNormal == false) {
                gasText = mMainActivity.getResources().getString(R.string.ui_pager_gas_no);
                gasColor = Color.WHITE; //白色
            } else if (co < 100) {
                gasText = mMainActivity.getResources().getString(R.string.ui_pager_gas_normal);
                gasColor = Color.WHITE; //白色
            } else if (co >= 100) {
                gasText = mMainActivity.getResources().getString(R.string.ui_pager_gas_leak);
                gasColor = Color.rgb(223, 95, 50);  //红色
            }

            //组装成str,CO数值的计算是否正常
            uiHomeCO.setTextColor(gasColor);
            uiHomeCO.setText(gasText);

        }
    }

    private Handler mAnimationHandler = new Handler();
    /**
     * Set by startThread, and both re-posted and removed through this field.
     */
    private AnimationThread animationThread = null;

    /**
     * Repeats the background slide on a weakly held image view. The first run comes from
     * startThread.
     */
    private class AnimationThread implements Runnable {
        private WeakReference<ImageView> uiHomePagerBirdRef;

        public AnimationThread(ImageView uiHomePagerBird) {
            uiHomePagerBirdRef = new WeakReference<ImageView>(uiHomePagerBird);
        }

        @Override
        public void run() {
            try {
                ImageView img = uiHomePagerBirdRef.get();
                // A cleared reference passes null, slideview then throws, and the catch skips the
                // re-post, which ends this loop.
                slideview(90000, 0, img, 0, 1600);
                // The next slide starts 15 s later, well before the 90 s one ends, so
                // startAnimation begins a new slide on the same view.
                mAnimationHandler.postDelayed(animationThread, 1000 * 15);
            } catch (Exception e) {
                Ln.e(e, "初始化数据异常");
            }
        }
    }

    private Handler mUpdateDeviceHandler = new Handler();
    private UpdateDeviceThread updateDeviceThread = null;

    /**
     * Asks the service for the device detail by id every 10 s. It only sends the request and does
     * not touch any views.
     */
    private class UpdateDeviceThread implements Runnable {
        public UpdateDeviceThread() {
        }

        @Override
        public void run() {
            try {//发送deviceid，拿到设备信息
                Bundle bundle = new Bundle();
                bundle.putString("DEVICEID", getDeviceId());
                String serviceUrl = "data!doViewDetail";
                MainAcUtils.send2Service(getContext(), bundle, serviceUrl, 0);
                // The re-post comes after the send, so if the send throws, the catch logs it and
                // no further requests are scheduled.
                mUpdateDeviceHandler.postDelayed(updateDeviceThread, 1000 * 10);
            } catch (Exception e) {
                Ln.e(e, "初始化数据异常");
            }
        }
    }

    /**
     * Handler and field for the weather request loop, created in startThread and cancelled in
     * endThread.
     */
    private Handler mUpdateWeatherHandler = new Handler();
    private UpdateWeatherThread updateWeatherThread = null;

    /**
     * Requests weather for the stored located city and keeps retrying only while weatherPo is
     * still null.
     */
    private class UpdateWeatherThread implements Runnable {
        public UpdateWeatherThread() {
        }

        @Override
        public void run() {
            try {
                Bundle bundle = new Bundle();
                // With no stored city nothing is sent and nothing is re-posted, so the loop ends
                // after this single run.
                City loc = PreferenceUtil.getCityLoc(getContext());//拿到定位城市
                if (loc != null) {
                    String cityName = loc.getCity();
                    bundle.putString("CITY", cityName);
                    MainAcUtils.send2Service(getContext(), bundle, "bigscreen!getWeatherDetailInfo", 0);
                    if (weatherPo == null) {//未拿到天气信息时5s后重试
                        // Once weatherPo is set, a run does not re-post itself, so the request
                        // stops repeating.
                        mUpdateWeatherHandler.postDelayed(updateWeatherThread, 1000 * 5);
                    }
                }
            } catch (Exception e) {
                Ln.e(e, "初始化数据异常");
            }
        }
    }

    @Override
    protected void startThread() {
        //动画移动背景
        animationThread = new AnimationThread(uiHomePagerBird);
        // The runnable is posted immediately, so the first slide starts at once instead of after
        // 15 s.
        mAnimationHandler.removeCallbacks(animationThread);
        mAnimationHandler.post(animationThread);
        //定位设备每10s应更新一次设备相关信息
        updateDeviceThread = new UpdateDeviceThread();
        mUpdateDeviceHandler.removeCallbacks(updateDeviceThread);
        // The device request is sent right away and then every 10 s through its own re-post.
        mUpdateDeviceHandler.post(updateDeviceThread);

        // The weather request is started last. Its first send is also immediate, and retries
        // follow every 5 s.
        updateWeatherThread = new UpdateWeatherThread();
        mUpdateWeatherHandler.removeCallbacks(updateWeatherThread);
        mUpdateWeatherHandler.post(updateWeatherThread);

    }

    @Override
    protected void endThread() {
        // Removes pending runs of the instances currently in the four fields. A run that is
        // already executing can still re-post itself.
        if (updateAQIThread != null) {
            mAQIHandler.removeCallbacks(updateAQIThread);
        }

        if (mAnimationHandler != null) {
            mAnimationHandler.removeCallbacks(animationThread);
        }

        if (mUpdateDeviceHandler != null) {
            mUpdateDeviceHandler.removeCallbacks(updateDeviceThread);
        }

        if (mUpdateWeatherHandler != null) {
            mUpdateWeatherHandler.removeCallbacks(updateWeatherThread);
        }
    }

}
