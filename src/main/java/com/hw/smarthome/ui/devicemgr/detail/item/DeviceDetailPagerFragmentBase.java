/*
 * Shows one device's detail screen: its live readings, history tabs, local weather, sharing and
 * links to related screens. onCreate reads the "DEVICEID" argument and loads the matching
 * DevicePO. initViews inflates and wires the upper and lower view groups only when that id is
 * non-empty. initDatas is rerun on every "data!doViewDetail" broadcast and uses those views to set
 * button visibility, media tabs, history, title, device city, index grid and weather. Fields such
 * as deviceId, devicePO and weatherPo are shared by the lifecycle methods and the inner listeners.
 * Subclasses supply sendUpdateAQIHandler, which initDatas calls between the title and grid
 * updates.
 */
package com.hw.smarthome.ui.devicemgr.detail.item;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hw.smarthome.R;
import com.hw.smarthome.cam.CamActivity;
import com.hw.smarthome.cam.util.CamUtils;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.server.deal.ServerWeatherHandler;
import com.hw.smarthome.service.util.SmartHomeServiceUtil;
import com.hw.smarthome.ui.SettingFragment;
import com.hw.smarthome.ui.bindevice.util.BindDeviceUtils;
import com.hw.smarthome.ui.devicemgr.detail.A6UpdateFragment;
import com.hw.smarthome.ui.devicemgr.detail.adapter.HorizontalAdapter;
import com.hw.smarthome.ui.devicemgr.detail.alarm.AlarmHistoryFragment;
import com.hw.smarthome.ui.devicemgr.detail.history.HistoryCurrentFragment;
import com.hw.smarthome.ui.devicemgr.detail.history.HistoryDetailFragment;
import com.hw.smarthome.ui.devicemgr.inithistorydata.InitHistoryDatas;
import com.hw.smarthome.ui.devicemgr.sensor.util.DeviceRegUtil;
import com.hw.smarthome.ui.devicemgr.solution.SolutionStepChkFragment;
import com.hw.smarthome.ui.devicemgr.util.DeviceUtils;
import com.hw.smarthome.ui.devicemgr.util.HomePagerUtil;
import com.hw.smarthome.ui.devicemgr.util.HomeUtil;
import com.hw.smarthome.ui.devicemgr.util.RealTimeUtils;
import com.hw.smarthome.ui.more.utils.MyUtil;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.po.City;
import com.hw.util.Ln;
import com.hw.util.LocaleUtils;
import com.hw.util.PreferenceUtil;
import com.hw.util.ScreenShot;
import com.hw.util.UIUtil;
import com.wg.frame.ui.widget.HorizontalListView;
import com.wg.frame.ui.widget.MyGridView;
import com.wg.frame.ui.widget.scrollview.ObservableScrollView;
import com.wg.frame.ui.widget.scrollview.ScrollViewListener;
import com.wg.frame.weather.po.EnvironmentPo;
import com.wg.frame.weather.po.WeatherPo;
import com.wg.sensor.SensorStateUtils;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设备详情界面
 */
public abstract class DeviceDetailPagerFragmentBase extends SmartHomeBaseFragment {

    /**
     * 图表区域滚动事件控件
     */
    protected ObservableScrollView uiHomePagerScrollView;
    /**
     * 设备上半部分
     */
    protected ImageView uiHomePagerBird;
    /**
     * Looked up in initUpView and not otherwise touched here, so subclasses decide its content.
     */
    protected TextView uiHomePagerSumSensor;
    protected View uiHomePagerSumSensorLayout;

    protected TextView uiHomeScore;
    protected View uiHomeGasLayout;
    protected LinearLayout coLy;
    protected View cityLayout;



    /**
     * 当前数据显示
     */
    protected TextView sensorTypeTv;
    protected TextView sensorRealtimeTv;
    protected TextView uiHomeCO;
    protected TextView uiHomeCh4;


    protected View uiHomeAQILayout;
    protected TextView uiHomeAQI;

    protected TextView uiHomeSensorId;
    protected TextView uiHomeUpdateTime;
    protected View a1Tools;

    /**
     * 底部传感器类型列表
     */
    protected HorizontalListView horizontalListView;
    /**
     * 当前数据
     */
    protected MyGridView currentDataGridview;

    /**
     * Looked up again in initDownView. Its visibility is set by locale in initUpView and later
     * overridden by the media-key rules in initHistoryTabs.
     */
    private ImageView uiHomeCam;





    /**
     * Hidden outside the Chinese locale; a click opens ServerConstant.SHOP_URL in a browser
     * intent.
     */
    private ImageView goShopImageView;



    /**
     * A click stores this device's id and registered name under "UID_NAME" and "DEVICE_NAME", then
     * broadcasts "com.hw.visible.update".
     */
    protected ImageView widgetSpImg;

    /**
     * Looked up in both initUpView and initDownView; shown only in the Chinese locale.
     */
    protected View    uiHomePagerLoc;
    private ImageView locImg;

    /**
     * The loc* text views are filled by updateWeather and initMajorWg from the cached city's
     * WeatherPo.
     */
    private TextView locCity;
    private TextView  locTime;
    private TextView  locAqiStatus;
    private TextView locTem;
    private TextView locHum;
    private TextView locAqi;

    private TextView locMajorTitle;
    private TextView locMajor;
    private TextView locMajorName;
    protected View loadingLv;
    /**
     * Clicks on these layouts go to ImgOnClickListener, which opens the history screens by view
     * id.
     */
    private LinearLayout toolDetailHistory;
    private LinearLayout toolCurrentHistory;
    private LinearLayout toolWaitting;
    /**
     * uiHomeSolution opens SolutionStepChkFragment for this device; both buttons are null-checked
     * before a listener is set.
     */
    protected Button uiHomeSolution,uiHomeHistory;





    /**
     * Each click takes a screenshot of the scroll view and passes its file to CamUtils.share.
     */
    protected ImageView shareRealData;
    protected ImageView settingImg,upgrade;


    /**
     * Captured in onCreate; updateWeather fetches it again if it is still null.
     */
    protected FragmentActivity mMainActivity;
    /**
     * File path returned by ScreenShot.getBitmapByView, then edited through Exif and shared.
     */
    private String shotFilePath;
    /**
     * Created in each initDatas run. ItemOnClick reuses it to query history again after a tab
     * change.
     */
    protected InitHistoryDatas initDataHistory = null;
    /**
     * Root view inflated in initContentView; every view lookup in this class goes through it.
     */
    protected View mParentView;


    /**
     * Starts empty. If it is null or empty, initViews wires nothing and the scroll listener skips
     * its work.
     */
    protected String deviceId="";
    /**
     * Reloaded from ServerDeviceHandler in initHistoryTabs and initDatas, so later code sees the
     * handler's latest copy.
     */
    protected DevicePO devicePO = null;
    /**
     * Set by updateWeather and passed to CamActivity as KEY_WEATHER; it stays null until a lookup
     * succeeds.
     */
    protected WeatherPo weatherPo = null;

    /**
     * Flipped on each share click and put back to false once sharing finishes. The screenshot is
     * taken only while it is true.
     */
    private boolean popWindowshowing =false;//分享截屏开关

    /**
     * Shown while the scroll offset is 300 or less and hidden above that; see
     * ScrollViewListenerImpl.
     */
    protected LinearLayout share2DLl;








    /**
     * Runs before the views exist, so it only sets up permissions and device state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = getActivity();
        try {
            // 动态获取权限
            String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE };
            // Asks for storage, location and phone-state permissions with request code 100 when
            // AndPermission reports them not granted.
            if (!AndPermission.hasPermission(mContext, permissions)) {
                AndPermission.with(this).requestCode(100).permission(permissions)
                        .send();
            }


            // Without arguments, deviceId stays "" and devicePO stays null until the fallback
            // below.
            if(getArguments()!=null) {
                deviceId = getArguments().getString("DEVICEID");
                devicePO =  ServerDeviceHandler.getInstance(mMainActivity).getDevicePO(getDeviceId());
            }
            //这里判断传来的是否是Sensor，如果不是，什么也不显示
            if (devicePO == null) {
                // An empty DevicePO carrying only the id keeps later calls on devicePO from
                // hitting null when the handler has no record.
                devicePO = new DevicePO();
                devicePO.setDeviceId(deviceId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    @Override
    protected View initContentView(LayoutInflater inflater) {
        // Inflated with no parent and kept in mParentView, which initViews and the listeners use
        // for lookups.
        mParentView = inflater.inflate(R.layout.ui_device_detail_fragment, null);
        return  mParentView;
    }

    @Override
    protected void initViews(View parentView) {

        // 设置控制界面背景色
        ViewGroup backGround=(ViewGroup) parentView.findViewById(R.id.ui_device_detail_fragment);

        // onResume applies the same background again, finding the layout through the activity.
        MyUtil.setBackground(backGround,getActivity());

        uiHomePagerScrollView=(ObservableScrollView) mParentView.findViewById(R.id.uiHomePagerScrollView);
        uiHomePagerScrollView.setVerticalScrollBarEnabled(false);
        // Hooks the scroll listener that blurs the background and toggles share2DLl.
        uiHomePagerScrollView.setScrollViewListener(new ScrollViewListenerImpl());
        uiHomePagerScrollView.requestDisallowInterceptTouchEvent(false);
        // With no device id, none of the view fields below are assigned. Later code that uses them
        // fails inside its own try blocks.
        if (getDeviceId()==null || "".equals(getDeviceId())){

        }else{
            initUpView();
            initDownView();
            initShare();
        }
    }



    @Override
    protected int setTitleRes() {
        return R.string.ui_home_my_device_title;
    }

    /**
     * Walks the tree depth first and sets the color on every TextView, including subclasses such
     * as Button. It recurses into nested ViewGroups and does nothing for a null group.
     */
    private void initTextView2WankaColor(ViewGroup viewGroup, int color) {
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i ++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(color);
                } else if (view instanceof ViewGroup) {
                    initTextView2WankaColor((ViewGroup) view, color);
                }
            }
        }
    }




    /**
     * Reloads the device, decides whether the camera button shows, then builds the media tabs and
     * restores the selected tab.
     */
    protected void initHistoryTabs() {
        /**
         * 控制相机按钮是否显示
         */
        try {
            devicePO=ServerDeviceHandler.getInstance(mMainActivity).getDevicePO(getDeviceId());

            // Keys are media type codes; only the presence of keys matters for the camera rule.
            Map<Integer,String> mediaValues =  devicePO.getMediaValue();


            // Visible with at least five entries that include 201, 202, 216, 48 and 217. The next
            // branch also accepts those four with 23 instead of 217, or key 218 alone at any size.
            // For example, {218} shows the button, while {201, 202, 216, 48} (size 4) hides it.
            if(mediaValues.size()>= 5 && mediaValues.containsKey(201)&&mediaValues.containsKey(202)&&mediaValues.containsKey(216)&&mediaValues.containsKey(48)&&mediaValues.containsKey(217)) {
                uiHomeCam.setVisibility(View.VISIBLE);
            }else if((mediaValues.size() >= 5&&mediaValues.containsKey(201)&&mediaValues.containsKey(202)&&mediaValues.containsKey(216)&&mediaValues.containsKey(48)&&mediaValues.containsKey(23))|| mediaValues.containsKey(218)){
                uiHomeCam.setVisibility(View.VISIBLE);
            }else {
                uiHomeCam.setVisibility(View.GONE);
            }

        }catch (Exception e){
            // A null devicePO or map lands here, leaving the visibility that initUpView set by
            // locale.
            Ln.e("获取气体类型数量异常");
        }

        try{

            // The same ranked list goes to the adapter and to ItemOnClick, so a clicked position
            // maps to the media shown there.
            List<Integer> medias = RealTimeUtils.rankMedias(devicePO.getMediaValue());
            horizontalAdapter = new HorizontalAdapter(mMainActivity,medias);
            horizontalListView.setAdapter(horizontalAdapter);
            horizontalListView.setOnItemClickListener(new ItemOnClick(medias));
            // Saved per device id, so each device remembers its own tab.
            int position =PreferenceUtil.getPosition(mMainActivity,getDeviceId());
            // A stored position of -1 means no tab has been saved for this device yet. In that
            // case the first 201, 1 or 4 entry is picked and saved with its media. For example, medias [216, 4,
            // 201] gives index 1.
            if (position == -1) {
                int i = 0;
                // 默认选中第一个 201、1 或 4 类型
                for (Integer media : medias) {
                    if (media == 201 || media == 1
                            || media == 4) {
                        PreferenceUtil.saveHisMedia(mMainActivity,getDeviceId(),media);
                        break;
                    }
                    i++;
                }
                // The index is saved whether or not a match was found, so later visits take the
                // else branch. If no entry matched, i equals medias.size() and no media was saved.
                PreferenceUtil.savePosition(mMainActivity,i,getDeviceId());
                horizontalAdapter.setSelectIndex(i);
            }else{
                // The saved index is used as is, without checking it against the current list
                // size.
                horizontalAdapter.setSelectIndex(position);
            }

        }catch (Exception e){
            Ln.e(e, "horizontalListView加载异常");
        }

    }

    protected HorizontalAdapter horizontalAdapter;
    /**
     * Shows the given view only when SmartHomeServiceUtil reports sensor type 1 for this device
     * id; any other type hides it.
     */
    public void chkIsShowBtns(ImageView healthReport){

        if(SmartHomeServiceUtil.getSensorTypeWithId(getDeviceId()) == 1){
            healthReport.setVisibility(View.VISIBLE);
        }else{
            healthReport.setVisibility(View.GONE);
        }
        
    }

    /**
     * Each step group has its own try, so a history failure does not stop the title, grid or
     * weather updates.
     */
    @Override
    protected void initDatas() {

        try{
            // Passing historyAlarm ties the alarm-history button to sensor type 1.
            chkIsShowBtns(historyAlarm);
            initHistoryTabs();
            // Bound to the root view and the devicePO just reloaded in initHistoryTabs, then
            // queried for this device.
            initDataHistory = new InitHistoryDatas(mMainActivity,mParentView,devicePO);
            initDataHistory.queryHistory(getDeviceId());
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            devicePO=ServerDeviceHandler.getInstance(mMainActivity).getDevicePO(getDeviceId());


            // The device city row is handled only in the Chinese locale; elsewhere it keeps its
            // layout visibility.
            if (LocaleUtils.isCn(mContext)) {
                // Only "AIRRADIO.A6" devices with a non-empty "CityName" param show the row, for
                // example "设备在 Beijing  >>".
                if (BindDeviceUtils.getTypeByDeviceId(deviceId).equals("AIRRADIO.A6")) {
                    if (devicePO.getParam()
                            .get("CityName") != null
                            && !"".equals(devicePO.getParam()
                            .get("CityName"))) {
                        deviceCityLayout.setVisibility(View.VISIBLE);
                        deviceCity
                                .setText("设备在 " + devicePO.getParam()
                                        .get("CityName")
                                        + "  >>");
                    } else {
                        deviceCityLayout.setVisibility(View.GONE);
                    }
                } else {
                    deviceCityLayout.setVisibility(View.GONE);
                }
            }

            updateDeviceName();

            // Abstract hook for subclasses, called after the title is set and before the index
            // grid is built.
            sendUpdateAQIHandler();

            RealTimeUtils.initIndexView(mMainActivity,devicePO,currentDataGridview);

            updateWeather();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the title as the registered name followed by a colored online or offline tag rendered
     * through Html.fromHtml. When no SensorDetail is registered, the title is left unchanged.
     */
    protected void updateDeviceName() {

        SensorDetail reg =  DeviceRegUtil.getSensorEquip(mContext,getDeviceId());
        if (reg != null) {
            String name = reg.getName();
            String online = "";
            try {
                if (devicePO.isOnline(mContext)) {
                    // 在线
                    online = "<font color=\"#73D48F\">"
                            + "["
                            + mContext.getString(R.string.sensor_online_status_on)
                            + "]" + "</font>";
                } else {
                    // 离线
                    online = "<font color=\"#E75C5F\">"
                            + "["
                            + mContext
                            .getString(R.string.sensor_online_status_off)
                            + "]" + "</font>";
                }
            } catch (Exception e) {
                // If the online check throws, the offline tag is used, so the title still renders.
                e.printStackTrace();
                online = "<font color=\"#E75C5F\">"
                        + "["
                        + mContext.getString(R.string.sensor_online_status_off)
                        + "]" + "</font>";
            }
            String titleStr = name + online;
            getTitleTxt().setText(Html.fromHtml(titleStr));
        }
    }



    /**
     * Everything is inside one try, so a missing view aborts the remaining lookups and listeners
     * and only logs the error.
     */
    private void initUpView() {
        try {

        View  meteorologicalRl= mParentView.findViewById(R.id.meteorologicalRl);
        uiHomePagerLoc = mParentView.findViewById(R.id.uiHomePagerLoc);
        uiHomePagerLoc.setOnClickListener(new ImgOnClickListener());
        // Loaded from the app assets and applied to the AQI and score numbers only.
        Typeface type = Typeface.createFromAsset(mMainActivity.getAssets() ,"fonts/UIHomePagerFont.ttf");

        uiHomePagerBird = (ImageView)mParentView.findViewById(R.id.uiHomePagerBird);
        loadingLv = mParentView.findViewById(R.id.loadingLv);

        uiHomePagerSumSensorLayout = mParentView.findViewById(R.id.uiHomePagerSumSensorLayout);

        uiHomeAQILayout =  mParentView.findViewById(R.id.uiHomeAQILayout);

        uiHomeGasLayout =  mParentView.findViewById(R.id.uiHomeGasLayout);

        coLy = (LinearLayout) mParentView.findViewById(R.id.coLy);

        uiHomeCh4= (TextView) mParentView.findViewById(R.id.uiHomeCh4);
        uiHomeCO= (TextView) mParentView.findViewById(R.id.uiHomeCO);


        uiHomeSensorId = (TextView)mParentView.findViewById(R.id.uiHomeSensorId);

        uiHomeAQI = (TextView)mParentView.findViewById(R.id.uiHomeAQI);
        uiHomeAQI.setTypeface(type);
        sensorTypeTv = (TextView)mParentView.findViewById(R.id.sensorTypeTv);
        sensorRealtimeTv = (TextView)mParentView.findViewById(R.id.sensorRealtimeTv);

        uiHomeScore = (TextView)mParentView.findViewById(R.id.uiHomeScore);
         cityLayout = mParentView.findViewById(R.id.cityLayout);

        uiHomeScore.setTypeface(type);
        upgrade = (ImageView)mParentView.findViewById(R.id.upgrade);
        settingImg = (ImageView)mParentView.findViewById(R.id.settingImg);
        shareRealData= (ImageView)mParentView.findViewById(R.id.share_realtime_data);
        widgetSpImg = (ImageView)mParentView.findViewById(R.id.widgetSpImg);
        widgetSpImg.setOnClickListener(new ImgOnClickListener());

        goShopImageView=(ImageView)mParentView.findViewById(R.id.uiHomeShopping);
        goShopImageView.setOnClickListener(new ImgOnClickListener());
            if (!LocaleUtils.isCn(mMainActivity)){
                goShopImageView.setVisibility(View.GONE);
            }

        uiHomeCam=(ImageView) mParentView.findViewById(R.id.uiHomeCam);
        uiHomeCam.setOnClickListener(new CamOnClickListener());
        historyAlarm = (ImageView)mParentView.findViewById(R.id.history_alarm);
        historyAlarm.setOnClickListener(new ImgOnClickListener());

        uiHomeUpdateTime = (TextView)mParentView.findViewById(R.id.uiHomeUpdateTime);
        uiHomeUpdateTime.setOnClickListener(new ImgOnClickListener());

        uiHomePagerSumSensor = (TextView)mParentView.findViewById(R.id.uiHomePagerSumSensor);
        uiHomeSolution = (Button) mParentView.findViewById(R.id.uiHomeSolution);
        a1Tools=mParentView.findViewById(R.id.a1Tools);
        if (null != uiHomeSolution) {
            uiHomeSolution.setOnClickListener(new ImgOnClickListener());
        }
            deviceCityLayout = mParentView.findViewById(R.id.deviceCityLayout);

            deviceCity = (TextView) mParentView.findViewById(R.id.deviceCity);

            deviceCityLayout.setOnClickListener(new ViewOnClickListener());

            // The locale decides nine extras together: meteorology, solution, share, widget, city,
            // camera, location, tools and settings.
            if (LocaleUtils.isCn(mContext)) {
                meteorologicalRl.setVisibility(View.VISIBLE);
                uiHomeSolution.setVisibility(View.VISIBLE);
                shareRealData.setVisibility(View.VISIBLE);
                widgetSpImg.setVisibility(View.VISIBLE);
                cityLayout.setVisibility(View.VISIBLE);
                uiHomeCam.setVisibility(View.VISIBLE);
                uiHomePagerLoc.setVisibility(View.VISIBLE);
                a1Tools.setVisibility(View.VISIBLE);
                settingImg.setVisibility(View.VISIBLE);

            } else {
                meteorologicalRl.setVisibility(View.GONE);
                uiHomeSolution.setVisibility(View.GONE);
                shareRealData.setVisibility(View.GONE);
                widgetSpImg.setVisibility(View.GONE);
                cityLayout.setVisibility(View.GONE);
                uiHomePagerLoc.setVisibility(View.GONE);
                uiHomeCam.setVisibility(View.GONE);
                a1Tools.setVisibility(View.GONE);
                settingImg.setVisibility(View.GONE);
            }
        uiHomeHistory = (Button) mParentView.findViewById(R.id.uiHomeHistory);
        if (null != uiHomeHistory) {
            uiHomeHistory.setOnClickListener(new ImgOnClickListener());
        }
        // Before opening settings, A6, A2G_COLOR and A2Y_COLOR devices send their type and
        // "HardVer" to the service under "WG_1_4_20_1". The inner try keeps a failed send from
        // blocking navigation.
        settingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    if (devicePO.getType().equals("AIRRADIO.A6")
                            || devicePO.getType().equals(
                            "AIRRADIO.A2G_COLOR")
                            || devicePO.getType().equals(
                            "AIRRADIO.A2Y_COLOR")) {
                        try {
                            String hardVer = devicePO.getParam()
                                    .get("HardVer");
                            Bundle bundle = new Bundle();
                            bundle.putString("DeviceType", devicePO.getType());
                            bundle.putString("HardVer", hardVer);

                            MainAcUtils.send2Service(getActivity(),bundle,"WG_1_4_20_1",0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SettingFragment settingFragment = SettingFragment
                            .getInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("DEVICEID", getDeviceId());
                    settingFragment.setArguments(bundle);
                    MainAcUtils.changeFragmentWithBack(mFManager, settingFragment);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });




        if("2".equals("3")){
            goShopImageView.setVisibility(View.VISIBLE);
        }
        } catch (Exception e) {
            Ln.e(e, "初始化上半部分异常");
        }
    }


    /**
     * Its visibility is set by chkIsShowBtns; a click opens AlarmHistoryFragment.
     */
    protected ImageView historyAlarm;
    /**
     * Shown with "设备在 <city>" text for A6 devices in initDatas, and clicks go to
     * ViewOnClickListener.
     */
    protected View deviceCityLayout;
    private TextView deviceCity;

    /**
     * Wires the tab strip, the index grid, the weather card and the history tools; a failure logs
     * and leaves the remaining fields null.
     */
    private void initDownView() {
        try {


            horizontalListView = (HorizontalListView) mParentView.findViewById(R.id.sensorTypesLv);

            currentDataGridview = (MyGridView) mParentView.findViewById(R.id.currentDataGridview);
            // Returning true consumes every touch, so the grid's items never react to taps on
            // their own.
            currentDataGridview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Looks up uiHomeCam and uiHomePagerLoc again and replaces the listeners that
            // initUpView set.
            uiHomeCam=(ImageView) mParentView.findViewById(R.id.uiHomeCam);
            uiHomeCam.setOnClickListener(new CamOnClickListener());
            uiHomePagerLoc = mParentView.findViewById(R.id.uiHomePagerLoc);
            uiHomePagerLoc.setOnClickListener(new ImgOnClickListener());
            locImg = (ImageView) mParentView.findViewById(R.id.uiHomePagerLocImg);
            locTime =  (TextView)mParentView.findViewById(R.id.uiHomePagerLocTime);
            locCity =  (TextView)mParentView.findViewById(R.id.uiHomePagerLocCity);
            locAqi =  (TextView)mParentView.findViewById(R.id.uiHomePagerLocAqi);
            locAqiStatus =  (TextView)mParentView.findViewById(R.id.uiHomePagerLocAqiStatus);
            locTem = (TextView) mParentView.findViewById(R.id.uiHomePagerLocTem);
            locHum =  (TextView)mParentView.findViewById(R.id.uiHomePagerLocHum);
            locMajorTitle =  (TextView)mParentView.findViewById(R.id.locMajorTitle);
            locMajor =  (TextView)mParentView.findViewById(R.id.lcoMajor);
            locMajorName =  (TextView)mParentView.findViewById(R.id.locMajorName);
            toolDetailHistory = (LinearLayout) mParentView.findViewById(R.id.toolDetailHistory);
            toolDetailHistory.setOnClickListener(new ImgOnClickListener());
            toolCurrentHistory = (LinearLayout) mParentView.findViewById(R.id.toolCurrentHistory);
            toolCurrentHistory.setOnClickListener(new ImgOnClickListener());
            toolWaitting = (LinearLayout) mParentView.findViewById(R.id.toolWaitting);
            toolWaitting.setOnClickListener(new ImgOnClickListener());
            share2DLl = (LinearLayout) mParentView.findViewById(R.id.share2DLl);

        }catch (Exception e){
            Ln.e(e,"初始化失败");
        }
    }

    /**
     * The share flow depends on shotFilePath being set before the Exif step below.
     */
    private void initShare() {
        //分享实时数据
        try {
            shareRealData.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popWindowshowing = !popWindowshowing;

                    try {
                        // Called from a click handler on the main thread, runOnUiThread runs the
                        // Runnable at once, so shotFilePath is ready for the next line.
                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (popWindowshowing) {

                                    shotFilePath = ScreenShot
                                            .getBitmapByView(
                                                    uiHomePagerScrollView,
                                                    1);
                                }
                            }
                        });
                        // Sets the orientation tag to empty and saves it back to the file before
                        // handing the path to CamUtils.share.
                        exif = new ExifInterface(shotFilePath);
                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "");
                        exif.saveAttributes();
                        CamUtils.share(mMainActivity,
                                mParentView, shotFilePath);
                        // Resetting here means each normal click flips the flag to true and takes
                        // a new shot. If an exception skips this line, the next click flips it to
                        // false and reuses the old path.
                        popWindowshowing = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            Ln.e(e,"分享异常");
        }
    }




    ExifInterface exif;

    @Override
    protected void viewClickListener(View view) {

    }

    /**
     * Dispatches on the action string; other actions are ignored.
     */
    @Override
    protected void receiverHandler(Intent intent, String actionName,
                                   int type, boolean result, String message) {

        switch (actionName) {

            case "data!doViewDetail":
                // A device-detail broadcast reruns the whole data pass, including a new
                // InitHistoryDatas and tab setup.
                initDatas();
                break;

            case "bigscreen!getWeatherDetailInfo":
                // A weather broadcast refreshes only the weather card.
                updateWeather();
                break;

            default:
                break;

        }

    }

    @Override
    protected void forward() {

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the saved city and the cached WeatherPo for that city name. With no PO, nothing
     * changes. With no update time, the "no city" and "no info" texts are shown. With an
     * environment, the card is filled. Other failures, such as a null city, are logged.
     */
    public void updateWeather() {
        try {
            if (mMainActivity==null){
                mMainActivity  = getActivity();
            }
            City city = PreferenceUtil.getCityLoc(getContext());

            String cityName = city.getCity();
            weatherPo = ServerWeatherHandler.getInstance(mContext).getWeatherPO(cityName);
            String updateTime = mMainActivity.getResources().getString(R.string.ui_pager_weather_update_time);
            String noCity = mMainActivity.getResources().getString(R.string.ui_pager_weather_no_city);
            String noInfo = mMainActivity.getResources().getString(R.string.ui_pager_weather_no_city_info);
            if (weatherPo != null) {
                locCity.setText(cityName);
                if (weatherPo.getUpdateTime() == null) {
                    locTime.setText(noCity);
                    locTem.setText(noInfo);
                    locHum.setText("");
                    locAqi.setText(noInfo);
                    locAqiStatus.setText(noInfo);
                } else if (weatherPo.getEnvironment() != null) {
                    locAqi.setText(weatherPo.getEnvironment().getAqi());
                    locTime.setText(updateTime + weatherPo.getUpdateTime());
                    locTem.setText(weatherPo.getTemp()+"°/");
                    // The appended suffix can double a percent sign already in the value, for
                    // example "60%" gives "60%%RH", which becomes "60%RH".
                    String hum = weatherPo.getHum() + "%RH";
                    if (hum.contains("%%")) {
                        hum = hum.replace("%%", "%");
                    }
                    locHum.setText(hum);
                    initMajorWg(weatherPo.getEnvironment());
                }
            }
        }catch (Exception e){
            Ln.e(e,"获取地理信息异常");
        }

    }

    /**
     * Picks the major pollutant by substring checks in a fixed order. Each match overwrites the
     * last, so the last matching check wins. For example, "PM2.5,NO2" first matches "5" (216) and
     * then "N" (44), so NO2 is shown.
     */
    private void initMajorWg(EnvironmentPo environmentPo) {
        String value = "";
        if (environmentPo != null) {
            // Stays 0 and value stays "" when no check matches, and that is what getSensorName
            // then receives.
            int type=0;
            try {
                if (environmentPo.getMajorPollutants().contains("5")) {
                    type = 216;//pm2.5
                    value = environmentPo.getPm25();
                }

                if (environmentPo.getMajorPollutants().contains("0")) {
                    type = 221;//pm10
                    value = environmentPo.getPm10();
                }

                // 一氧化碳
                if (environmentPo.getMajorPollutants().contains("C")
                        || environmentPo.getMajorPollutants().contains("一氧化碳")) {
                    type = 4;//CO
                    value = environmentPo.getCo();
                }

                // 二氧化氮
                if (environmentPo.getMajorPollutants().contains("N")
                        || environmentPo.getMajorPollutants().contains("氮")) {
                    type = 44;//NO2
                    value = environmentPo.getNo2();
                }
                // 二氧化硫
                if (environmentPo.getMajorPollutants().contains("S")
                        || environmentPo.getMajorPollutants().contains("硫")) {
                    type =43;//SO2
                    value = environmentPo.getSo2();
                }
                // 臭氧
                if (environmentPo.getMajorPollutants().contains("臭氧")) {
                    type =42;//O3
                    value = environmentPo.getO3();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            String typeName = SensorStateUtils.getSensorName(mMainActivity,type);
            String aqi = environmentPo.getAqi();

            // The AQI state and its name come from SensorStateUtils for type 224, independent of
            // the pollutant chosen above.
            int aqiState = SensorStateUtils.getState(224, aqi);
            String statusStr = SensorStateUtils.getSensorStateName(mMainActivity,224, aqiState);

            locAqiStatus.setText(statusStr);
            locMajorTitle.setText(typeName);
            locMajor.setText(value);
            locMajorName.setText(R.string.ui_pager_weather_major_title);
        }
    }



    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Only sets the field; devicePO is not reloaded until the next initHistoryTabs or initDatas.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The layout is found through the activity, so this only takes effect while the fragment's
     * view is attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UIUtil.isZh(mContext)) {
        }

        try {
            ViewGroup backGround=(ViewGroup) getActivity().findViewById(R.id.ui_device_detail_fragment);

            MyUtil.setBackground(backGround,getActivity());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from initDatas after the title update; subclasses refresh their AQI display here.
     */
    protected abstract void sendUpdateAQIHandler();
    /**
     * One listener shared by several views, dispatching on the view id; navigation pushes the
     * target fragment with back support.
     */
    private class  ImgOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // Some cases use this activity manager and others use the inherited mFManager.
            FragmentManager fManager = mMainActivity.getSupportFragmentManager();
            switch (v.getId()){
                case R.id.uiHomePagerLoc:

                    Bundle bundle = new Bundle();
                    bundle.putString("CITY",""+locCity.getText());

                    break;

                case R.id.history_alarm:
                    try {
                        AlarmHistoryFragment alarmhistoryFragment = AlarmHistoryFragment.getInstance();
                        Bundle args = new Bundle();
                        args.putString("DEVICEID", getDeviceId());
                        alarmhistoryFragment.setArguments(args);
                        MainAcUtils.changeFragmentWithBack(mFManager, AlarmHistoryFragment.getInstance());
                    }catch(Exception e){
                        Ln.e(e,"历史报警异常");
                    }
                    break;
                // Saves this device as the widget's device and notifies the widget through a
                // broadcast; nothing happens if the device is not registered.
                case R.id.widgetSpImg:
                    try {
                        PreferenceUtil.saveDeviceUID(mContext,
                                "UID_NAME", devicePO.getDeviceId());
                        SensorDetail reg =  DeviceRegUtil.getSensorEquip(mContext,getDeviceId());
                        if (reg != null) {
                            String name = reg.getName();
                            PreferenceUtil.saveDeviceUID(mContext,
                                    "DEVICE_NAME", name);
                            Toast.makeText(
                                    mContext,
                                    getResources().getString(
                                            R.string.home_widget_toast)
                                            + "[" + name + "]",
                                    Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction("com.hw.visible.update");
                            mContext.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // "VERSION" and "DEVICEID" are added only when "SoftVer" is non-empty; otherwise
                // A6UpdateFragment gets an empty Bundle.
                case R.id.upgrade:
                    try {
                        String softVer = devicePO.getParam().get(
                                "SoftVer");
                        A6UpdateFragment a6UpdateFragment = A6UpdateFragment
                                .getInstance();
                        Bundle args = new Bundle();
                        if (devicePO != null) {
                            if (softVer != null && !"".equals(softVer)) {
                                args.putString("VERSION", softVer);
                                args.putString("DEVICEID", deviceId);
                            }
                        }
                        a6UpdateFragment.setArguments(args);
                        MainAcUtils.changeFragmentWithBack(fManager, a6UpdateFragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.settingImg:
                    try {
                        SettingFragment settingFragment = SettingFragment
                                .getInstance();
                        Bundle args = new Bundle();
                        args.putString("DEVICEID", getDeviceId());
                        settingFragment.setArguments(args);
                        MainAcUtils.changeFragmentWithBack(mFManager, settingFragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.uiHomeShopping:
                    Uri uri = Uri.parse(ServerConstant.SHOP_URL);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mMainActivity.startActivity(it);
                    break;

                // Opens detailed history only when the registered sensor has at least one media;
                // otherwise it shows a no-data toast.
                case R.id.toolDetailHistory:
                    SensorDetail sensorDetail = HomeUtil
                            .getSensorDetail(getActivity(),
                                    getDeviceId());
                    DeviceUtils detailUtil = DeviceUtils.getInstance(getActivity());
                    List<Integer> medias = detailUtil
                            .genMediaList(sensorDetail);
                    if (medias.size() <= 0) {
                        Toast.makeText(mMainActivity,
                                getResources().getString(R.string.ui_device_detail_no_data),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        HistoryDetailFragment historyFragment = HistoryDetailFragment
                                .getInstance();
                        Bundle datas = new Bundle();
                        datas.putString("DEVICEID", getDeviceId());
                        historyFragment.setArguments(datas);
                        MainAcUtils.changeFragmentWithBack(fManager, historyFragment);
                    }
                    break;
                case R.id.toolCurrentHistory:
                    try {
                        HistoryCurrentFragment curHistory = HistoryCurrentFragment
                                .getInstance();
                        Bundle datas = new Bundle();
                        datas.putString("DEVICEID", getDeviceId());
                        curHistory.setArguments(datas);
                        MainAcUtils.changeFragmentWithBack(fManager, curHistory);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.uiHomeSolution:
                    SolutionStepChkFragment solutionStepChkFragment = SolutionStepChkFragment
                            .getInstance();
                    Bundle data = new Bundle();
                    data.putString("DEVICEID", getDeviceId());
                    solutionStepChkFragment.setArguments(data);
                    MainAcUtils.changeFragmentWithBack(mFManager, solutionStepChkFragment);
                    break;

            }
        }
    }


    /**
     * Does nothing without a device id. Otherwise it blurs the background for the current offset
     * and hides share2DLl once y passes 300 (y=301 hides it, y=300 shows it).
     */
    private class ScrollViewListenerImpl implements ScrollViewListener {

        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

            if (getDeviceId()==null || "".equals(getDeviceId())){

            }else{
                HomePagerUtil.blurBg(uiHomePagerScrollView, getDeviceId(), x, y,mMainActivity);
                if(y>300){

                    share2DLl.setVisibility(View.GONE);
                }else {
                    share2DLl.setVisibility(View.VISIBLE);
                }

            }

        }
    }




    /**
     * Holds the same ranked media list given to the adapter, so a position maps to the tab's media
     * type.
     */
    private class ItemOnClick implements AdapterView.OnItemClickListener {

        List<Integer> sensorMedias = new ArrayList<>();

        public ItemOnClick(List<Integer> dataObjects) {
            sensorMedias = dataObjects;
        }

        /**
         * Saves both position and media so initHistoryTabs restores this tab. It then queries
         * history for the new media and redraws the tab highlight.
         */
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            try {
                horizontalAdapter.setSelectIndex(position);
                // 保存位置信息
                PreferenceUtil.savePosition(mMainActivity,position, getDeviceId());
                // 保存media信息
                PreferenceUtil.saveHisMedia(mMainActivity,getDeviceId(),
                        sensorMedias.get(position));
                initDataHistory.queryHistory(devicePO.getDeviceId());
                horizontalAdapter.notifyDataSetChanged();
            }catch (Exception e){
                Ln.e(e,"ItemOnClick点击异常");
            }
        }
    }



    /**
     * Opens CamActivity with this device id and the last weatherPo, which is null if updateWeather
     * has not found weather yet.
     */
    private class CamOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString(CamActivity.KEY_SENSOR_ID, getDeviceId());
                Intent intent = new Intent(mMainActivity, CamActivity.class);
                intent.putExtras(bundle);
                intent.putExtra(CamActivity.KEY_WEATHER,weatherPo);
                startActivity(intent);
            }catch (Exception e){
                Ln.e(e,"照相机调用异常");
            }
        }

    }

}
