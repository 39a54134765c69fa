/*
 * Base screen for one city's weather detail, built on SmartHomeBaseFragment; the city name arrives
 * in the fragment arguments and drives the title, the history queries and the share extra.
 * initViews binds the shared layout's widgets into protected fields that subclasses fill with
 * forecast and air-quality data, and wires the title bar, the pollutant list and the map selector.
 * Tapping a row of aqiHistoryLv opens a full-screen history popup whose tabs reload a bar chart
 * through InitHistoryWeatherDetailDatas, and its info icon swaps it for a popup built from a JSON
 * asset. Both popups share the aqiHistoryPop field, so only the latest one can be dismissed
 * through it. The share menu captures the scroll view to a file after a short delay and hands the
 * path to CamUtils.share.
 */
package com.hw.smarthome.ui.weather.detail.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.hw.smarthome.R;
import com.hw.smarthome.cam.CamActivity;
import com.hw.smarthome.cam.util.CamUtils;
import com.hw.smarthome.po.CityWeatherForcastViewPo;
import com.hw.smarthome.po.WeatherAqiInfoPo;
import com.hw.smarthome.ui.devicemgr.inithistorydata.InitHistoryDatas;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.maps.util.InitMapDatas;
import com.hw.smarthome.ui.maps.util.MapNetUtils;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.detail.adapter.WeatherCityDetailAqiAdapter;
import com.hw.smarthome.ui.weather.detail.initdata.InitHistoryWeatherDetailDatas;
import com.hw.smarthome.ui.weather.detail.pop.adapter.WeatherDetialPopSectionsAdapter;
import com.hw.smarthome.ui.weather.detail.utils.AirCHUtils;
import com.hw.smarthome.ui.weather.detail.utils.AssetUtils;
import com.hw.smarthome.ui.weather.detail.widget.WaveLoadingView;
import com.hw.util.Ln;
import com.hw.util.ScreenShot;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.frame.ui.widget.scrollview.ObservableScrollView;
import com.wg.frame.weather.po.WeatherPo;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.ByteUtils;

import java.util.List;

/**
 * Subclasses supply the data loading and must assign initMapDatas, which this class only reads in
 * clickMapMedia, before any map selection is made.
 */
public abstract class WeatherDetailBaseFragment extends SmartHomeBaseFragment {

    /**
     * Read from the "CITY" argument in onCreate; shown as the title and passed to every history
     * query and to the camera intent.
     */
    protected String cityName;
    /**
     * intervalView and share2DLl are always toggled as a pair: the menu and the share capture show
     * share2DLl and hide intervalView, and onResume and the share paths restore the opposite
     * state.
     */
    protected View intervalView;
    protected LinearLayout share2DLl;
    /**
     * Replaced by a new PopupWindow on every tap of the title's right image, then dismissed by
     * either menu action.
     */
    private PopupWindow menuPop;

    /**
     * One click handler shared by all tabs, the info icon and the backdrop of a single history
     * popup; each instance holds the same chart, code and tab views, so any of them can restyle
     * all four tabs.
     */
    private class PopHistoryOnClickListener implements View.OnClickListener {

        private View parentView;
        private TextView popTab24hTv;
        private TextView popTab48hTv;
        private TextView popTab7DTv;
        private TextView popTab30DTv;
        private BarChart barChart;
        /**
         * Pollutant code the popup was opened for; each tab reload and the info popup use it.
         */
        private int media;

        public PopHistoryOnClickListener(View parentView, BarChart barChart, int media, TextView popTab24hTv, TextView popTab48hTv, TextView popTab7DTv, TextView popTab30DTv) {
            this.parentView = parentView;
            this.barChart = barChart;
            this.media = media;
            this.popTab24hTv = popTab24hTv;
            this.popTab48hTv = popTab48hTv;
            this.popTab7DTv = popTab7DTv;
            this.popTab30DTv = popTab30DTv;
            this.popTab30DTv = popTab30DTv;
        }

        @Override
        public void onClick(View v) {
            // Each tab case restyles all four tabs so exactly one has white text on the selected
            // background, then starts a new load into the same chart with a different range
            // constant; the chart therefore shows whichever load was started last.
            switch (v.getId()) {
                // The full-screen frame behind the content, so a tap outside the card closes the
                // popup.
                case R.id.popFl:
                    aqiHistoryPop.dismiss();
                    break;
                // The outer tabs use left or right drawables and the middle tabs a center
                // drawable; the selected outer tab gets the non-"full" variant, while a selected
                // middle tab gets a plain background color.
                case R.id.popTab24hTv:
                    popTab24hTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_left));
                    popTab24hTv.setTextColor(getResources().getColor(R.color.white));
                    popTab48hTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_center));
                    popTab48hTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    popTab7DTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_center));
                    popTab7DTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    popTab30DTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_right_full));
                    popTab30DTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));

                    new InitHistoryWeatherDetailDatas(getContext(), cityName, barChart, media, InitHistoryDatas.WEATHER_HOUR_24);
                    break;
                case R.id.popTab48hTv:
                    popTab24hTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_left_full));
                    popTab24hTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    popTab48hTv.setBackgroundColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    popTab48hTv.setTextColor(getResources().getColor(R.color.white));
                    popTab7DTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_center));
                    popTab7DTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    popTab30DTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_right_full));
                    popTab30DTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    new InitHistoryWeatherDetailDatas(getContext(), cityName, barChart, media, InitHistoryDatas.WEATHER_HOUR_48);
                    break;
                case R.id.popTab7DTv:
                    popTab24hTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_left_full));
                    popTab24hTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    popTab48hTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_center));
                    popTab48hTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    popTab7DTv.setBackgroundColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    popTab7DTv.setTextColor(getResources().getColor(R.color.white));
                    popTab30DTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_right_full));
                    popTab30DTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    new InitHistoryWeatherDetailDatas(getContext(), cityName, barChart, media, InitHistoryDatas.WEATHER_DAY_7);
                    break;
                case R.id.popTab30DTv:
                    popTab24hTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_left_full));
                    popTab24hTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    popTab48hTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_center));
                    popTab48hTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    popTab7DTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_center));
                    popTab7DTv.setTextColor(getResources().getColor(R.color.ui_maps_select_bottom_bg));
                    popTab30DTv.setBackground(getResources().getDrawable(R.drawable.ui_weather_detail_pop_tab_right));
                    popTab30DTv.setTextColor(getResources().getColor(R.color.white));
                    new InitHistoryWeatherDetailDatas(getContext(), cityName, barChart, media, InitHistoryDatas.WEATHER_DAY_30);
                    break;
                // Closes the history popup first because popAqiInfoInitView reassigns
                // aqiHistoryPop; without the dismiss the history popup would stay on screen with
                // no reference left to close it.
                case R.id.historyPopInfoImg:
                    aqiHistoryPop.dismiss();
                    popAqiInfoInitView(parentView, media);
                    break;
            }
        }
    }

    /**
     * Requires an arguments Bundle carrying a "CITY" string; getArguments() is dereferenced
     * without a check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        cityName = bundle.getString("CITY");
    }

    @Override
    protected View initContentView(LayoutInflater inflater) {
        // Inflated with a null parent, so layout params on the root element of the layout are not
        // applied from a container.
        return inflater.inflate(R.layout.ui_weather_city_detail, null);
    }

    @Override
    protected int setTitleRes() {
        return R.string.ui_home_show_title;
    }

    /**
     * Handles clicks from the map selector views that initViews registers with
     * ViewOnClickListener; any exception is logged and swallowed so a bad tap cannot crash the
     * screen.
     */
    @Override
    protected void viewClickListener(View v) {
        try {
            switch (v.getId()) {
                case R.id.mapButtonTv:
                    // Two-state toggle of the pollutant drop-down: On shows the list with the "up"
                    // button background, Off hides it with the "down" background.
                    if (mState == ToggleState.On) {
                        mState = ToggleState.Off;
                        uiMapsSelectListLayout.setVisibility(View.GONE);
                        mapButtonTv.setBackground(getResources().getDrawable(R.drawable.ui_maps_bt_down_bg));
                    } else {
                        if (mState == ToggleState.Off) {
                            mState = ToggleState.On;
                            uiMapsSelectListLayout.setVisibility(View.VISIBLE);
                            mapButtonTv.setBackground(getResources().getDrawable(R.drawable.ui_maps_bt_up_bg));
                        }
                    }
                    break;
                // Each option is paired with a fixed pollutant code, the same codes listed in
                // aqiMedias, which becomes the current media and selects the map data URL.
                case R.id.uiMapsSelectTvPm25:
                    clickMapMedia(uiMapsSelectTvPm25, 216);
                    break;
                case R.id.uiMapsSelectTvPm10:
                    clickMapMedia(uiMapsSelectTvPm10, 221);
                    break;
                case R.id.uiMapsSelectTvCo:
                    clickMapMedia(uiMapsSelectTvCO, 4);
                    break;
                case R.id.uiMapsSelectTvAqi:
                    clickMapMedia(uiMapsSelectTvAqi, 224);
                    break;
                case R.id.uiMapsSelectTvO3:
                    clickMapMedia(uiMapsSelectTvO3, 42);
                    break;
                case R.id.uiMapsSelectTvSO2:
                    clickMapMedia(uiMapsSelectTvSO2, 43);
                    break;
                case R.id.uiMapsSelectTvNO2:
                    clickMapMedia(uiMapsSelectTvNO2, 44);
                    break;
            }
        } catch (Exception e) {
            Ln.e(e,"MapsFragment viewClickListener");
        }
    }

    /**
     * Makes the chosen option current: stores its code, copies its label onto the map button,
     * collapses the list and forces the toggle to Off so the next button tap reopens it.
     */
    protected void clickMapMedia(final TextView textView, int media) {
        setMedia(media);
        mapButtonTv.setText(textView.getText());
        uiMapsSelectListLayout.setVisibility(View.GONE);
        mapButtonTv.setBackground(getResources().getDrawable(R.drawable.ui_maps_bt_down_bg));
        mState = ToggleState.Off;
        // Queries around centreLat and centreLon, which stay at 0.0 unless a subclass sets them;
        // e.g. choosing the option paired with 216 calls queryMapScopeLocs(buildWeatherUrl(216),
        // 216, 0.0, 0.0) if they were never set.
        String url = MapNetUtils.buildWeatherUrl(media);
        initMapDatas.queryMapScopeLocs(url, media, centreLat, centreLon);
    }

    protected TextView forecastDay1Tv;
    protected TextView forecastDay2Tv;
    protected TextView forecastDay3Tv;
    protected TextView forecastDay4Tv;
    protected TextView forecastDay5Tv;
    protected TextView forecastDayDate1Tv;
    protected TextView forecastDayDate2Tv;
    protected TextView forecastDayDate3Tv;
    protected TextView forecastDayDate4Tv;
    protected TextView forecastDayDate5Tv;
    protected ImageView weather1Img;
    protected ImageView weather2Img;
    protected ImageView weather3Img;
    protected ImageView weather4Img;
    protected ImageView weather5Img;
    protected LineChart tempHumHistoryChart;
    protected TextView forecastWindDirection1Tv;
    protected TextView forecastWindDirection2Tv;
    protected TextView forecastWindDirection3Tv;
    protected TextView forecastWindDirection4Tv;
    protected TextView forecastWindDirection5Tv;
    protected TextView forecastWindSpeed1Tv;
    protected TextView forecastWindSpeed2Tv;
    protected TextView forecastWindSpeed3Tv;
    protected TextView forecastWindSpeed4Tv;
    protected TextView forecastWindSpeed5Tv;
    protected WaveLoadingView weatherWaveLoadingView;
    protected TextView cityWeatherAqiTv;
    protected TextView cityWeatherAqiStateTv;
    protected ImageView aqiInfoImg;
    protected TextView humidityStateTv;
    protected ImageView humidityStateImg;
    protected TextView tempStateTv;
    protected ImageView weatherImg;
    protected ImageView airSpeedImg;
    protected TextView airSpeedTv;
    protected ListView aqiHistoryLv;
    /**
     * Holds whichever full-screen popup was shown last, history or info; onPause and the list
     * click dismiss and clear it.
     */
    private PopupWindow aqiHistoryPop;
    protected WeatherCityDetailAqiAdapter aqiHistoryAdapter;
    protected MapView mapView;
    protected LinearLayout uiHomeLayout;
    protected ObservableScrollView uiHomePagerScrollView;
    protected TextView mapButtonTv;
    protected TextView uiMapsSelectTvAqi;
    protected TextView uiMapsSelectTvPm25;
    protected TextView uiMapsSelectTvPm10;
    protected TextView uiMapsSelectTvO3;
    protected TextView uiMapsSelectTvSO2;
    protected TextView uiMapsSelectTvNO2;
    protected TextView uiMapsSelectTvCO;
    protected LinearLayout uiMapsSelectListLayout;
    /**
     * Row order of aqiHistoryLv must match this array, because the item click uses the row
     * position as an index: row 0 opens history for 224 and row 6 for 4, and a position of 7 or
     * more would be out of bounds.
     */
    protected int[] aqiMedias = {224, 216, 221, 42, 43, 44, 4};
    protected CityWeatherForcastViewPo forcastViewPo;
    /**
     * Map centre passed to every map query; 0.0 until a subclass assigns real coordinates.
     */
    protected double centreLat = 0.0;
    protected double centreLon = 0.0;
    protected WeatherPo weatherPo;
    /**
     * Set to true only while a share capture is pending; the delayed runnable in popMenuInitView
     * reads and then resets it.
     */
    private boolean popWindowshowing = false;
    /**
     * Starts Off, matching the selector list being hidden until the map button is first tapped.
     */
    private ToggleState mState = ToggleState.Off;
    protected InitMapDatas initMapDatas;

    /**
     * Binds every widget by id from the shared layout, so any subclass layout must contain all of
     * these ids or findViewById returns null and the calls on those views fail.
     */
    @Override
    protected void initViews(View parentView) {

        // The left title image returns to the home fragment; the right image opens the share menu
        // and the right text is cleared so only the icon shows.
        getTitleLeftImg().setVisibility(View.VISIBLE);
        getTitleLeftImg().setImageResource(R.drawable.ui_weather_left_indicator);
        getTitleRightBtn().setVisibility(View.VISIBLE);
        getTitleRightImg().setVisibility(View.VISIBLE);
        getTitleRightImg().setImageResource(R.drawable.ui_weather_detial_share);
        getTitleRightImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenuInitView(parentView);
            }
        });
        getTitleRightTxt().setText("");

        getTitleTxt().setText(cityName);
        getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainAcUtils.changeFragment(mFManager, HomeFragment.getInstance());
            }
        });
        // The map and its selector button start hidden; a subclass decides whether to show them.
        mapView = (MapView) parentView.findViewById(R.id.ui_weather_detial_maps);
        mapView.setVisibility(View.GONE);
        uiHomeLayout = (LinearLayout) parentView.findViewById(R.id.uiHomeLayout);
        forecastDay1Tv = (TextView) parentView.findViewById(R.id.forecastDay1Tv);
        forecastDay2Tv = (TextView) parentView.findViewById(R.id.forecastDay2Tv);
        forecastDay3Tv = (TextView) parentView.findViewById(R.id.forecastDay3Tv);
        forecastDay4Tv = (TextView) parentView.findViewById(R.id.forecastDay4Tv);
        forecastDay5Tv = (TextView) parentView.findViewById(R.id.forecastDay5Tv);
        forecastDayDate1Tv = (TextView) parentView.findViewById(R.id.forecastDayDate1Tv);
        forecastDayDate2Tv = (TextView) parentView.findViewById(R.id.forecastDayDate2Tv);
        forecastDayDate3Tv = (TextView) parentView.findViewById(R.id.forecastDayDate3Tv);
        forecastDayDate4Tv = (TextView) parentView.findViewById(R.id.forecastDayDate4Tv);
        forecastDayDate5Tv = (TextView) parentView.findViewById(R.id.forecastDayDate5Tv);
        weather1Img = (ImageView) parentView.findViewById(R.id.weather1Img);
        weather2Img = (ImageView) parentView.findViewById(R.id.weather2Img);
        weather3Img = (ImageView) parentView.findViewById(R.id.weather3Img);
        weather4Img = (ImageView) parentView.findViewById(R.id.weather4Img);
        weather5Img = (ImageView) parentView.findViewById(R.id.weather5Img);
        tempHumHistoryChart = (LineChart) parentView.findViewById(R.id.tempHumHistoryChart);
        forecastWindDirection1Tv = (TextView) parentView.findViewById(R.id.forecastWindDirection1Tv);
        forecastWindDirection2Tv = (TextView) parentView.findViewById(R.id.forecastWindDirection2Tv);
        forecastWindDirection3Tv = (TextView) parentView.findViewById(R.id.forecastWindDirection3Tv);
        forecastWindDirection4Tv = (TextView) parentView.findViewById(R.id.forecastWindDirection4Tv);
        forecastWindDirection5Tv = (TextView) parentView.findViewById(R.id.forecastWindDirection5Tv);
        forecastWindSpeed1Tv = (TextView) parentView.findViewById(R.id.forecastWindSpeed1Tv);
        forecastWindSpeed2Tv = (TextView) parentView.findViewById(R.id.forecastWindSpeed2Tv);
        forecastWindSpeed3Tv = (TextView) parentView.findViewById(R.id.forecastWindSpeed3Tv);
        forecastWindSpeed4Tv = (TextView) parentView.findViewById(R.id.forecastWindSpeed4Tv);
        forecastWindSpeed5Tv = (TextView) parentView.findViewById(R.id.forecastWindSpeed5Tv);
        weatherWaveLoadingView = (WaveLoadingView) parentView.findViewById(R.id.ui_weather_waveLoadingView);
        cityWeatherAqiTv = (TextView) parentView.findViewById(R.id.ui_city_weather_aqi_tv);
        cityWeatherAqiStateTv = (TextView) parentView.findViewById(R.id.ui_city_weather_aqi__state_tv);
        aqiInfoImg = (ImageView) parentView.findViewById(R.id.aqiInfoImg);
        humidityStateTv = (TextView) parentView.findViewById(R.id.humidityStateTv);
        humidityStateImg = (ImageView) parentView.findViewById(R.id.humidityStateImg);
        tempStateTv = (TextView) parentView.findViewById(R.id.tempStateTv);
        weatherImg = (ImageView) parentView.findViewById(R.id.weatherImg);
        airSpeedImg = (ImageView) parentView.findViewById(R.id.airSpeedImg);
        airSpeedTv = (TextView) parentView.findViewById(R.id.airSpeedTv);
        share2DLl = (LinearLayout) parentView.findViewById(R.id.share2DLl);
        intervalView = parentView.findViewById(R.id.intervalView);
        aqiHistoryLv = (ListView) parentView.findViewById(R.id.aqiHistoryLv);
        // Drops any popup still open before building a new history popup, so only one history
        // popup is alive per tap.
        aqiHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (aqiHistoryPop != null) {
                    aqiHistoryPop.dismiss();
                    aqiHistoryPop = null;
                }
                popHistoryInitView(parentView, aqiMedias[position]);
            }
        });
        mapButtonTv = (TextView) parentView.findViewById(R.id.mapButtonTv);
        mapButtonTv.setVisibility(View.GONE);
        uiMapsSelectListLayout = (LinearLayout) parentView.findViewById(R.id.ui_maps_select_list_layout);

        uiMapsSelectTvAqi = (TextView) parentView.findViewById(R.id.uiMapsSelectTvAqi);
        uiMapsSelectTvPm25 = (TextView) parentView.findViewById(R.id.uiMapsSelectTvPm25);
        uiMapsSelectTvPm10 = (TextView) parentView.findViewById(R.id.uiMapsSelectTvPm10);
        uiMapsSelectTvO3 = (TextView) parentView.findViewById(R.id.uiMapsSelectTvO3);
        uiMapsSelectTvSO2 = (TextView) parentView.findViewById(R.id.uiMapsSelectTvSO2);
        uiMapsSelectTvNO2 = (TextView) parentView.findViewById(R.id.uiMapsSelectTvNO2);
        uiMapsSelectTvCO = (TextView) parentView.findViewById(R.id.uiMapsSelectTvCo);
        uiHomePagerScrollView = (ObservableScrollView) parentView.findViewById(R.id.uiHomePagerScrollView);
        uiMapsSelectTvAqi.setOnClickListener(new ViewOnClickListener());
        uiMapsSelectTvPm25.setOnClickListener(new ViewOnClickListener());
        uiMapsSelectTvPm10.setOnClickListener(new ViewOnClickListener());
        uiMapsSelectTvO3.setOnClickListener(new ViewOnClickListener());
        uiMapsSelectTvSO2.setOnClickListener(new ViewOnClickListener());
        uiMapsSelectTvNO2.setOnClickListener(new ViewOnClickListener());
        uiMapsSelectTvCO.setOnClickListener(new ViewOnClickListener());
        mapButtonTv.setOnClickListener(new ViewOnClickListener());
        aqiInfoImg.setOnClickListener(new ViewOnClickListener());
    }

    /**
     * Shows share2DLl and hides intervalView before the menu appears, so a screen capture taken
     * from the menu includes share2DLl; every exit path switches them back.
     */
    private void popMenuInitView(final View parentView) {
        intervalView.setVisibility(View.GONE);
        share2DLl.setVisibility(View.VISIBLE);
        // The menu view is inflated with the application context rather than the activity.
        View contentView = View.inflate(getActivity().getApplicationContext(), R.layout.ui_weather_citydetail_pop_menu, null);
        menuPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView share = (TextView) contentView.findViewById(R.id.share);
        TextView photoShare = (TextView) contentView.findViewById(R.id.photoShare);
        // Opens the camera screen with a fixed device id and the city name as the "WEATHER" extra;
        // any failure to start it is ignored, and the views are restored and the menu closed
        // either way.
        photoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    intervalView.setVisibility(View.VISIBLE);
                    share2DLl.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("DEVICEID", "314770555DD35499DE900FB637253177");
                    Intent intent = new Intent(mContext, CamActivity.class);
                    intent.putExtras(bundle);
                    intent.putExtra("WEATHER",cityName);
                    startActivity(intent);
                }catch (Exception e){

                }
                intervalView.setVisibility(View.VISIBLE);
                share2DLl.setVisibility(View.GONE);
                menuPop.dismiss();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the flag, so a first tap sets it to true; if it was somehow already true,
                // it becomes false, no new capture is taken and the previous shotFilePath is
                // shared again.
                popWindowshowing = !popWindowshowing;
                setPopWindowshowing(popWindowshowing);
                // Waits 100 ms before capturing so share2DLl, made visible when the menu opened,
                // has been laid out and drawn into the scroll view's bitmap.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        if(popWindowshowing){
                            shotFilePath = ScreenShot.getWeatherBitmapByView(uiHomePagerScrollView,1);
                            intervalView.setVisibility(View.VISIBLE);
                            share2DLl.setVisibility(View.GONE);
                        }
                        // Overwrites the EXIF orientation tag of the captured file; a failure here
                        // is only logged, and sharing still goes ahead.
                        try {
                            if(shotFilePath!=null){
                                exif = new ExifInterface(shotFilePath);
                                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "");
                                exif.saveAttributes();
                            }
                        } catch (Exception e) {
                            com.wg.util.Ln.e(e, "保存exif异常");
                        }

                        // Runs even when shotFilePath is null, so CamUtils.share receives whatever
                        // path the capture returned; the flag is then cleared so the next tap
                        // starts a fresh capture.
                        CamUtils.share((Activity) mContext,parentView,shotFilePath);
                        popWindowshowing = false;
                        setPopWindowshowing(popWindowshowing);
                    }
                }, 100);
                // Dismissed right away, before the delayed capture runs, so the menu itself is not
                // in the screenshot.
                menuPop.dismiss();
            }
        });
        menuPop.setFocusable(true);// 加上这个popupwindow中的ListView才可以接收点击事件
        menuPop.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失
        menuPop.setFocusable(true);
        menuPop.setTouchable(true);
        // A non-null background drawable is what lets the outside-touch setting above close the
        // window on taps outside it.
        menuPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPop.setOutsideTouchable(true);
        menuPop.update();
        // The content view has not been laid out yet at this point, so its width and height read
        // as 0 and both offsets are 0 on this call.
        menuPop.showAsDropDown(getTitleRightImg(), contentView.getWidth() / 5, contentView.getHeight() * 7 / 4);
    }

    /**
     * shotFilePath keeps the last capture's path between shares; exif is only used inside the
     * delayed share runnable.
     */
    private ExifInterface exif;
    private String shotFilePath;

    /**
     * Public accessors for the capture flag; the getter returns a boxed Boolean of the primitive
     * field.
     */
    public void setPopWindowshowing(boolean popWindowshowing) {
        this.popWindowshowing = popWindowshowing;
    }

    public Boolean getPopWindowshowing() {
        return popWindowshowing;
    }

    /**
     * Builds the history popup for one pollutant code: six listener instances share the same
     * chart, code and tab views, the title names the pollutant, and the chart is first loaded with
     * the WEATHER_DAY_7 range before any tab is tapped.
     */
    private void popHistoryInitView(final View parentView, final int media) {
        View contentView = View.inflate(getActivity().getApplicationContext(), R.layout.ui_weather_citydetail_pop_view, null);
        View popFl = contentView.findViewById(R.id.popFl);
        BarChart historyChart = (BarChart) contentView.findViewById(R.id.historyChart);
        TextView aqiPopTitle = (TextView) contentView.findViewById(R.id.aqiPopTitle);
        TextView popTab24hTv = (TextView) contentView.findViewById(R.id.popTab24hTv);
        TextView popTab48hTv = (TextView) contentView.findViewById(R.id.popTab48hTv);
        TextView popTab7DTv = (TextView) contentView.findViewById(R.id.popTab7DTv);
        TextView popTab30DTv = (TextView) contentView.findViewById(R.id.popTab30DTv);
        ImageView historyPopInfoImg = (ImageView) contentView.findViewById(R.id.historyPopInfoImg);

        // Only code 42 uses this name in the title; every other code uses the sensor name from
        // SensorStateUtils.
        final String airChName = AirCHUtils.AirCHName(media);

        popTab24hTv.setOnClickListener(new PopHistoryOnClickListener(parentView, historyChart, media, popTab24hTv, popTab48hTv, popTab7DTv, popTab30DTv));
        popTab48hTv.setOnClickListener(new PopHistoryOnClickListener(parentView, historyChart, media, popTab24hTv, popTab48hTv, popTab7DTv, popTab30DTv));
        popTab7DTv.setOnClickListener(new PopHistoryOnClickListener(parentView, historyChart, media, popTab24hTv, popTab48hTv, popTab7DTv, popTab30DTv));
        popTab30DTv.setOnClickListener(new PopHistoryOnClickListener(parentView, historyChart, media, popTab24hTv, popTab48hTv, popTab7DTv, popTab30DTv));
        historyPopInfoImg.setOnClickListener(new PopHistoryOnClickListener(parentView, historyChart, media, popTab24hTv, popTab48hTv, popTab7DTv, popTab30DTv));
        popFl.setOnClickListener(new PopHistoryOnClickListener(parentView, historyChart, media, popTab24hTv, popTab48hTv, popTab7DTv, popTab30DTv));

        final String secName = SensorStateUtils.getSensorName(mContext, media);
        // Sets the title with the sensor name first; the branch below then overwrites it, which
        // matters only for code 42.
        aqiPopTitle.setText(this.getResources().getString(R.string.ui_weather_detial_pop_quality) + "  "+"（" + secName + "）");
        if (media == 42) {
            aqiPopTitle.setText(this.getResources().getString(R.string.ui_weather_detial_pop_quality) + "  " + "（" + airChName + "）");
        } else {
            aqiPopTitle.setText(this.getResources().getString(R.string.ui_weather_detial_pop_quality) + "  "+"（" + secName + "）");
        }


        // Full-screen and focusable so the tabs get taps; the semi-transparent backdrop dims the
        // screen behind the card.
        aqiHistoryPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0x20000000);
        aqiHistoryPop.setBackgroundDrawable(dw);
        aqiHistoryPop.setFocusable(true);// 加上这个popupwindow中的ListView才可以接收点击事件
        aqiHistoryPop.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失
        aqiHistoryPop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        new InitHistoryWeatherDetailDatas(getContext(), cityName, historyChart, media, InitHistoryDatas.WEATHER_DAY_7);
    }

    /**
     * Replaces the history popup with an info popup for the same code, loaded from a JSON asset;
     * if the asset yields null nothing is shown, and any exception is printed and swallowed.
     */
    private void popAqiInfoInitView(final View parentView, int media) {
        View contentView = View.inflate(getActivity().getApplicationContext(), R.layout.ui_weather_citydetail_pop_view_info, null);
        TextView standardTv = (TextView) contentView.findViewById(R.id.standardTv);
        View popFl = contentView.findViewById(R.id.popFl);
        // By the time this runs aqiHistoryPop points at the info popup created below, so this
        // closes the info popup, not the history one.
        popFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aqiHistoryPop.dismiss();
            }
        });
        TextView aqiPopTitle = (TextView) contentView.findViewById(R.id.aqiPopTitle);
        ScrollView popContentSv = (ScrollView) contentView.findViewById(R.id.popContentSv);

        final String secName = SensorStateUtils.getSensorName(mContext, media);
        aqiPopTitle.setText(this.getResources().getString(R.string.ui_weather_detial_pop_quality) + "  " + "（"+secName+"）");
        try {
            ListView popInfoAqiLv = (ListView) contentView.findViewById(R.id.popInfoAqiLv);
            // The asset name is "WeatherCityDetailRank", then ByteUtils.getHexWithFill(media, 2),
            // then ".json"; each pollutant code needs its own asset file.
            String jsonFileName = "WeatherCityDetailRank" + ByteUtils.getHexWithFill(media, 2) + ".json";
            WeatherAqiInfoPo aqiInfo = AssetUtils.readWeatherCityInfo(getContext(), jsonFileName);
            if (aqiInfo != null) {
                List<WeatherAqiInfoPo.SectionsBean> sections = aqiInfo.getSections();
                WeatherDetialPopSectionsAdapter adapter = new WeatherDetialPopSectionsAdapter(getContext(), media, sections);
                popInfoAqiLv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                standardTv.setText(aqiInfo.getStandard());
                // Scrolls the content back to the top before the window is shown.
                popContentSv.fullScroll(ScrollView.FOCUS_UP);
                // Stored in the same field as the history popup so onPause and the frame's click
                // handler can dismiss it.
                aqiHistoryPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ColorDrawable dw = new ColorDrawable(0x20000000);
                aqiHistoryPop.setBackgroundDrawable(dw);
                aqiHistoryPop.setFocusable(true);// 加上这个popupwindow中的ListView才可以接收点击事件
                aqiHistoryPop.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失
                aqiHistoryPop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void forward() {

    }

    /**
     * Currently selected pollutant code, 224 until clickMapMedia stores a map selection through
     * setMedia.
     */
    protected int media = 224;

    protected int getMedia() {
        return media;
    }

    protected void setMedia(int media) {
        this.media = media;
    }

    /**
     * Restores intervalView and hides share2DLl when the screen comes back, for example after
     * returning from the camera screen opened by the menu.
     */
    @Override
    public void onResume() {
        super.onResume();
        intervalView.setVisibility(View.VISIBLE);
        share2DLl.setVisibility(View.GONE);
    }

    /**
     * Dismisses any open history or info popup and clears the reference, so no popup stays on
     * screen while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (aqiHistoryPop != null) {
            aqiHistoryPop.dismiss();
            aqiHistoryPop = null;
        }
    }

    /**
     * Drops the city, data objects and view references so the destroyed fragment no longer holds
     * them; after this, callbacks that read these fields would find them null, including aqiMedias
     * used by the list click.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cityName = null;
        weatherPo = null;
        forcastViewPo = null;
        weatherWaveLoadingView = null;
        cityWeatherAqiTv = null;
        cityWeatherAqiStateTv = null;
        aqiInfoImg = null;
        humidityStateTv = null;
        humidityStateImg = null;
        tempStateTv = null;
        weatherImg = null;
        airSpeedImg = null;
        airSpeedTv = null;
        aqiHistoryLv = null;
        aqiHistoryPop = null;
        aqiHistoryAdapter = null;
        mapView = null;
        uiHomeLayout = null;
        mapButtonTv = null;
        uiMapsSelectTvAqi = null;
        uiMapsSelectTvPm25 = null;
        uiMapsSelectTvPm10 = null;
        uiMapsSelectTvO3 = null;
        uiMapsSelectTvSO2 = null;
        uiMapsSelectTvNO2 = null;
        uiMapsSelectTvCO = null;
        uiMapsSelectListLayout = null;
        aqiMedias = null;
        forecastDay1Tv = null;
        forecastDay2Tv = null;
        forecastDay3Tv = null;
        forecastDay4Tv = null;
        forecastDay5Tv = null;
        forecastDayDate1Tv = null;
        forecastDayDate2Tv = null;
        forecastDayDate3Tv = null;
        forecastDayDate4Tv = null;
        forecastDayDate5Tv = null;
        weather1Img = null;
        weather2Img = null;
        weather3Img = null;
        weather4Img = null;
        weather5Img = null;
        tempHumHistoryChart = null;
        forecastWindDirection1Tv = null;
        forecastWindDirection2Tv = null;
        forecastWindDirection3Tv = null;
        forecastWindDirection4Tv = null;
        forecastWindDirection5Tv = null;
        forecastWindSpeed1Tv = null;
        forecastWindSpeed2Tv = null;
        forecastWindSpeed3Tv = null;
        forecastWindSpeed4Tv = null;
        forecastWindSpeed5Tv = null;
        aqiInfo = null;
        sections = null;
        initMapDatas = null;
    }

    /**
     * Holders for parsed rank data that onDestroy clears; popAqiInfoInitView uses locals of the
     * same names instead.
     */
    protected WeatherAqiInfoPo aqiInfo;
    protected List<WeatherAqiInfoPo.SectionsBean> sections;

    /**
     * Open or closed state of the map pollutant drop-down, driven only by viewClickListener and
     * clickMapMedia.
     */
    private enum ToggleState {
        On,
        Off
    }
}
