/*
 * Runs the app's main screen: a bottom bar of four tabs (weather, map, my device, more) above a
 * HomeViewPager of child fragments, plus a title bar whose texts and buttons change with the
 * chosen tab. initViews builds the page list once per view, with six pages when UIUtil.isZh is
 * true and three otherwise, and binds it through HomeFragmentAdapter; initDatas may then push an
 * account or registration screen and calls initPager, which reopens the tab held in the static
 * currentIndex. Each select method restyles the tab icons, labels and title, sets currentIndex and
 * moves the pager there, so the index constants name positions in the six-page list while the
 * three-page list reuses 0 to 2 for its own pages. The flags hasIntoBind, hasBeenBind,
 * isConfSuccess and progressHasRun are set by the title buttons or from outside, and they decide
 * whether the my-device tab shows the device list or the bind page.
 */
package com.hw.smarthome.ui.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.bindevice.DeviceRegFragment;
import com.hw.smarthome.ui.devicemgr.DeviceMgrAddDeviceFragment;
import com.hw.smarthome.ui.devicemgr.DeviceMgrFragment;
import com.hw.smarthome.ui.devicemgr.sensor.util.DeviceRegUtil;
import com.hw.smarthome.ui.func.accoutmgr.AccountMgrFragment;
import com.hw.smarthome.ui.home.adapter.HomeFragmentAdapter;
import com.hw.smarthome.ui.maps.DeviceMapsFragment;
import com.hw.smarthome.ui.maps.WeatherMapsFragment;
import com.hw.smarthome.ui.more.MoreFragment;
import com.hw.smarthome.ui.more.utils.ToastUtil;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.WeatherMgrFragment;
import com.hw.smarthome.view.widget.HomeViewPager;
import com.hw.util.Ln;
import com.hw.util.LocaleUtils;
import com.hw.util.UIUtil;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * HomeFragment è§†å›¾
 *
 */
public class HomeFragment extends SmartHomeBaseFragment {
    /**
     * æç¤ºå†…å®¹
     */
    public static final String TARGET_CLASS = "TARGET_CLASS";

    /**
     * ç”Ÿæˆå•ä¾‹
     */
    private static HomeFragment instance = null;

    // åœ°å›¾ç®¡ç†
    protected TextView homeTitleTxt;
    /**
     * Holds the two map-title texts; the select methods set it VISIBLE only on the map tab and
     * INVISIBLE on the other tabs.
     */
    protected LinearLayout homeTitleLy;
    protected TextView homeTitle2Txt;
    /**
     * Underline markers under the city-map and device-map title texts; selectWeatherMaps and
     * selectDeviceMaps show one and hide the other.
     */
    protected View uiMapsSelectVwLine1;
    protected View uiMapsSelectVwLine2;


    protected ImageView titleLeftImg;

    // åŸç›‘æ§ ç°å¤©æ°”
    protected ImageView homeWeatherMgrImg;
    /**
     * The *Lv containers take the tab clicks, while each tab's Img and Tv views are restyled by
     * every select method; the weather and map containers are set GONE when the three-page layout
     * is built.
     */
    protected View homeWeatherMgrLv;
    protected TextView homeWeatherMgrTv;
    // åœ°å›¾
    protected ImageView homeMapMrgImg;
    protected View homeMapMrgLv;
    protected TextView homeMapMrgTv;
    // å‘Šè­¦è§„åˆ™ ç°æˆ‘çš„è®¾å¤‡
    protected ImageView homeMyDeviceImg;
    protected View homeMyDeviceLv;
    protected TextView homeMyDeviceTv;
    // æ›´å¤š
    protected ImageView homeMoreImg;
    protected View homeMoreLv;
    protected TextView homeMoreTv;

    /**
     * å¤©æ°”ç®¡ç†
     */
    private static final int WEATHER_INDEX = 0;

    /**
     * åœ°å›¾ç®¡ç†å¸‚
     */
    private static final int MAP_CITY_INDEX = 1;

    /**
     * åœ°å›¾ç®¡ç†è®¾å¤‡
     */
    private static final int MAP_DEVICE_INDEX = 2;

    /**
     * æˆ‘çš„è®¾å¤‡
     */
    private static final int DEVICES_INDEX = 3;

    /**
     * è®¾å¤‡ä¸ç®¡ç†
     */
    private static final int DEVICE_REG_INDEX = 4;

    /**
     * æ›´å¤š
     */
    private static final int MORE_INDEX = 5;

    /**
     * Pager whose positions are the indexes that every select method writes to currentIndex.
     */
    private HomeViewPager homePager;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards;
     * onDestroy does not reset it, so the same object is reused after it is destroyed.
     */
    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    /**
     * å›ºå®šçš„titleåç§°
     */
    @Override
    protected int setTitleRes() {
        return R.string.ui_home_showdata_title;
    }

    /**
     * åˆå§‹åŒ–å†…å®¹View
     */
    @Override
    protected View initContentView(LayoutInflater inflater) {
        // Inflating with a null root returns the view unattached, so the layout's root layout_
        // attributes are not resolved against a parent here.
        return inflater.inflate(R.layout.ui_home_fragment, null);
    }

    /**
     * æ ¹æ®èŒƒå›´é™å®šï¼Œåˆå§‹åŒ–ç•Œé¢æ§ä»¶
     */
    @SuppressWarnings({"unused", "ConstantConditions"})
    @Override
    protected void initViews(View parentView)
    {
        try {
            // åº•éƒ¨å¯¼èˆª
            homeWeatherMgrImg = parentView.findViewById(R.id.homeWeatherMgrImg);
            homeMapMrgImg = parentView.findViewById(R.id.homeMapMrgImg);
            homeMyDeviceImg = parentView.findViewById(R.id.homeMyDeviceImg);
            homeMoreImg = parentView.findViewById(R.id.homeMoreImg);
            homeWeatherMgrLv = parentView.findViewById(R.id.homeWeatherMgrLv);
            // Clicks on these containers are matched by view id in viewClickListener.
            homeWeatherMgrLv.setOnClickListener(new ViewOnClickListener());
            homeMapMrgLv = parentView.findViewById(R.id.homeMapMrgLv);
            homeMapMrgLv.setOnClickListener(new ViewOnClickListener());
            homeMyDeviceLv = parentView.findViewById(R.id.homeMyDeviceLv);
            homeMyDeviceLv.setOnClickListener(new ViewOnClickListener());
            homeMoreLv = parentView.findViewById(R.id.homeMoreLv);
            homeMoreLv.setOnClickListener(new ViewOnClickListener());
            homeWeatherMgrTv = parentView.findViewById(R.id.homeWeatherMgrTv);
            homeMapMrgTv = parentView.findViewById(R.id.homeMapMrgTv);
            homeMyDeviceTv = parentView.findViewById(R.id.homeMyDeviceTv);
            homeMoreTv = parentView.findViewById(R.id.homeMoreTv);


            titleLeftImg = parentView.findViewById(R.id.titleLeftImg);

            //åœ°å›¾
            homeTitleTxt = parentView.findViewById(R.id.homeTitleTxt);
            homeTitleTxt.setOnClickListener(new ViewOnClickListener());
            homeTitleLy = parentView.findViewById(R.id.homeTitleLy);
            homeTitle2Txt = parentView.findViewById(R.id.homeTitle2Txt);
            homeTitle2Txt.setOnClickListener(new ViewOnClickListener());

            // These underline views are shown or hidden only through selectWeatherMaps and
            // selectDeviceMaps, after selectMap has already moved the pager.
            uiMapsSelectVwLine1 = parentView.findViewById(R.id.ui_maps_select_vw_line1);
            uiMapsSelectVwLine2 = parentView.findViewById(R.id.ui_maps_select_vw_line2);
            // homeTitleLy gets a listener too, but viewClickListener has no case for its id, so
            // its clicks reach default and change nothing.
            homeTitleLy.setOnClickListener(new ViewOnClickListener());

            // viewpager
            homePager = parentView.findViewById(R.id.homePager);
            homePager.setCanScroll(true);

            homeViewList = new ArrayList<>();
            // All six references start null, so if creating a fragment throws, the add calls below
            // still run and insert null entries for the ones not created.
            SoftReference<Fragment> weatherMgr = null;
            SoftReference<Fragment> weatherMaps = null;
            SoftReference<Fragment> deviceMaps = null;
            SoftReference<Fragment> deviceMgr = null;
            SoftReference<Fragment> deviceMgr_add_device = null;
            SoftReference<Fragment> more = null;
            try {
                // The language check is read once here and drives both which fragments are created
                // and the page order, so the pager layout is fixed for the life of this view.
                boolean isZh = UIUtil.isZh(mContext);
                try {
                    if (isZh) {
                        //å¤©æ°”
                        weatherMgr = new SoftReference<>(WeatherMgrFragment.getInstance());
                        //åœ°å›¾æ§ä»¶
                        weatherMaps = new SoftReference<>(WeatherMapsFragment.getInstance());
                        //åœ°å›¾
                        deviceMaps = new SoftReference<>(DeviceMapsFragment.getInstance());
                        //ç”¨æˆ·ä¸ç»‘å®š
                        deviceMgr = new SoftReference<>(DeviceMgrFragment.getInstance());
                        //é¦–é¡µ
                        deviceMgr_add_device = new SoftReference<>(DeviceMgrAddDeviceFragment.getInstance());
                        //æ›´å¤šç•Œé¢
                        more = new SoftReference<>(MoreFragment.getInstance());
                    } else {
                        //ç”¨æˆ·ä¸ç»‘å®š
                        deviceMgr = new SoftReference<>(DeviceMgrFragment.getInstance());
                        //é¦–é¡µ
                        deviceMgr_add_device = new SoftReference<>(DeviceMgrAddDeviceFragment.getInstance());
                        //æ›´å¤šç•Œé¢
                        more = new SoftReference<>(MoreFragment.getInstance());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Six pages in the order the constants name: WeatherMgrFragment 0,
                // WeatherMapsFragment 1, DeviceMapsFragment 2, DeviceMgrFragment 3,
                // DeviceMgrAddDeviceFragment 4, MoreFragment 5.
                if (isZh) {
                    homeViewList.add(weatherMgr);
                    homeViewList.add(weatherMaps);//åœ°å›¾
                    homeViewList.add(deviceMaps);
                    homeViewList.add(deviceMgr);
                    homeViewList.add(deviceMgr_add_device);
                    homeViewList.add(more);
                    homeWeatherMgrLv.setVisibility(View.VISIBLE);
                    homeMapMrgLv.setVisibility(View.VISIBLE);
                } else {
                    // Three pages only: DeviceMgrAddDeviceFragment 0, MoreFragment 1,
                    // DeviceMgrFragment 2, so WEATHER_INDEX, MAP_CITY_INDEX and MAP_DEVICE_INDEX
                    // point at these pages here; for example selectMore sets 1 and selectMyDevice
                    // sets 2 or 0.
                    homeViewList.add(deviceMgr_add_device);
                    homeViewList.add(more);
                    homeViewList.add(deviceMgr);
                    // The weather and map tabs are hidden because their pages are not in this
                    // list, and indexes 3 to 5 do not exist in it.
                    homeWeatherMgrLv.setVisibility(View.GONE);
                    homeMapMrgLv.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // A failure while finding views returns here, before the adapter step below, so the
            // pager gets no adapter.
            Ln.e(e, "\u521d\u59cb\u5316Home\u7684View\u5f02\u5e38");
            return;
        }

        try {
            // The adapter is reused while this fragment lives and only its page list is replaced
            // on each initViews call.
            if(null == upViewAdapter) {
                upViewAdapter = new HomeFragmentAdapter(getChildFragmentManager());
            }
            upViewAdapter.setViewList(homeViewList);
            homePager.setAdapter(upViewAdapter);
            // A limit of 8 is above both page counts (6 or 3), so once created, every page stays
            // alive while switching tabs.
            homePager.setOffscreenPageLimit(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ViewOnClickListenerå›è°ƒ
     */
    @Override
    @SuppressWarnings("unused")
    protected void viewClickListener(View v) {
        try {
            switch (v.getId()) {
                // Both map title texts set isSelectDeviceMap before selectMap, because selectMap
                // reads it to choose page 1 (city) or 2 (device).
                case R.id.homeTitleTxt:
                    isSelectDeviceMap = false;
                    selectMap();
                    selectWeatherMaps();
                    break;

                case R.id.homeTitle2Txt:
                    isSelectDeviceMap = true;
                    selectMap();
                    selectDeviceMaps();
                    break;
                case R.id.homeWeatherMgrLv:
                    selectWeatherMgr();
                    break;
                // The map tab always reopens the city map, whatever map half was chosen last.
                case R.id.homeMapMrgLv:
                    isSelectDeviceMap = false;
                    selectMap();
                    selectWeatherMaps();
                    break;
                case R.id.homeMyDeviceLv:
                    selectMyDevice();
                    break;
                case R.id.homeMoreLv:
                    selectMore();
                    break;
                // The left title button clears hasIntoBind first, so any selectMyDevice call below
                // can return to the device list when sensors exist; each branch either pushes
                // AccountMgrFragment with back support or falls back to the my-device tab, with a
                // login toast when logged out.
                case R.id.titleLeftBtn:
                    hasIntoBind = false;
                    if (LocaleUtils.isCn(mContext)) {
                        // When LocaleUtils.isCn is true, DEVICE_REG_INDEX is the bind page; away
                        // from it the account screen needs login, stored sensors and hasBeenBind
                        // false. Example: logged in with two sensors opens the account screen;
                        // with zero sensors selectMyDevice shows the bind page.
                        if (currentIndex != DEVICE_REG_INDEX) {
                            boolean isLogin = SmartHomeService.isLogin(getContext());
                            List<SensorDetail> sensors = DeviceRegUtil.getDeviceRegList(mContext);
                            boolean hasSensors = sensors != null && sensors.size() > 0;
                            if (isLogin && hasSensors && !hasBeenBind) {
                                MainAcUtils.changeFragmentWithBack(mFManager, AccountMgrFragment.getInstance());
                            } else {
                                selectMyDevice();
                                if (!isLogin) {
                                    ToastUtil.showLongToast(getActivity(), getString(R.string.please_login));
                                }
                            }
                        } else {
                            // On the bind page sensors are not checked; after titleRightBtn set
                            // hasBeenBind, this press goes through selectMyDevice, which returns
                            // to the device list if sensors exist, otherwise a logged-in user gets
                            // the account screen.
                            boolean isLogin = SmartHomeService.isLogin(getContext());
                            if (isLogin && !hasBeenBind) {
                                MainAcUtils.changeFragmentWithBack(mFManager, AccountMgrFragment.getInstance());
                            } else {
                                selectMyDevice();
                                if (!isLogin) {
                                    ToastUtil.showLongToast(getActivity(), getString(R.string.please_login));
                                }
                            }
                        }
                    } else {
                        // Here the test is against MAP_DEVICE_INDEX, the device-list position that
                        // selectMyDevice sets when UIUtil.isZh is false; away from it the same
                        // login, sensor and hasBeenBind rule applies.
                        if (currentIndex != MAP_DEVICE_INDEX) {
                            boolean isLogin = SmartHomeService.isLogin(getContext());
                            List<SensorDetail> sensors = DeviceRegUtil.getDeviceRegList(mContext);
                            boolean hasSensors = sensors != null && sensors.size() > 0;
                            if (isLogin && hasSensors && !hasBeenBind) {
                                MainAcUtils.changeFragmentWithBack(mFManager, AccountMgrFragment.getInstance());
                            } else {
                                selectMyDevice();
                                if (!isLogin) {
                                    ToastUtil.showLongToast(getActivity(), getString(R.string.please_login));
                                }
                            }
                        } else {
                            // On that position a logged-in user always gets the account screen, as
                            // both branches below push it whatever hasBeenBind holds.
                            boolean isLogin = SmartHomeService.isLogin(getContext());
                            if (isLogin && hasBeenBind) {
                                MainAcUtils.changeFragmentWithBack(mFManager, AccountMgrFragment.getInstance());
                            } else if (isLogin && !hasBeenBind) {
                                MainAcUtils.changeFragmentWithBack(mFManager, AccountMgrFragment.getInstance());
                            } else {
                                selectMyDevice();
                                if (!isLogin) {
                                    ToastUtil.showLongToast(getActivity(), getString(R.string.please_login));
                                }
                            }
                        }
                    }
                    break;
                // Both flags are set before selectMyDevice so that call takes the bind-page
                // branch, and a later left-button press sees that a bind was entered.
                case R.id.titleRightBtn:
                    hasIntoBind = true;
                    hasBeenBind = true;
                    selectMyDevice();
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            Ln.e(e, "HomeFragment viewClickListener");
        }

    }

    /**
     * Static, so the chosen page outlives a rebuilt view and initPager restores it; its meaning
     * follows whichever page list initViews built.
     */
    public static int currentIndex = 0;
    /**
     * Chosen map half, written by the click cases just before selectMap reads it.
     */
    private boolean isSelectDeviceMap = false;
    /**
     * Set by the right title button and cleared when selectMyDevice reaches the device list; the
     * left button reads it to return there instead of opening the account screen.
     */
    private boolean hasBeenBind = false;

    @Override
    protected void initDatas() {
        try {
            // An account screen flagged open is pushed again first; otherwise a pending
            // bindDeviceId is cleared before DeviceRegFragment is pushed, so that redirect happens
            // once.
            if (AccountMgrFragment.isInAccount) {
                MainAcUtils.changeFragmentWithBack(mFManager, AccountMgrFragment.getInstance());
            } else {
                if (bindDeviceId != null && bindDeviceId.length() > 0) {
                    bindDeviceId = "";
                    MainAcUtils.changeFragmentWithBack(mFManager, DeviceRegFragment.getInstance());
                }
            }

            // The cast expects a UIActivity host, and any other host throws into the catch below.
            // When the push tag is 5 the saved index moves to the more page for the current
            // layout: 5 with six pages, 1 with three.
            if (((UIActivity)getActivity()).getPushTag() == 5) {
                if (UIUtil.isZh(mContext)) {
                    currentIndex = MORE_INDEX;
                } else {
                    currentIndex = MAP_CITY_INDEX;
                } 
            }
            
            // Runs last so the tab shown reflects any change to currentIndex above.
            initPager();
        } catch (Exception e) {
            Ln.e(e, "\u521d\u59cb\u5316Home\u7684initDatas\u5f02\u5e38");
        }

    }

    public void initPager() {
        try {
            // Maps the static currentIndex back to a tab; with isZh false, 0 (add-device page) and
            // 2 (device list) both reopen the my-device tab and 1 (MoreFragment) reopens more.
            // Values outside 0 to 5 leave the pager as it is.
            switch (currentIndex) {
                case WEATHER_INDEX:
                    if (UIUtil.isZh(mContext)) {
                        selectWeatherMgr();
                    } else {
                        selectMyDevice();
                    }
                    break;

                case MAP_CITY_INDEX:
                    if (UIUtil.isZh(mContext)) {
                        selectMap();
                    } else {
                        selectMore();
                    }
                    break;

                case MAP_DEVICE_INDEX:
                    // This case tests LocaleUtils.isCn rather than UIUtil.isZh; when it is false,
                    // selectMyDevice recomputes the index from login and sensor state instead of
                    // keeping 2.
                    if (LocaleUtils.isCn(mContext)) {
                        selectMap();
                    } else {
                        selectMyDevice();
                    }
                    break;

                case DEVICES_INDEX:
                    selectMyDevice();
                    break;

                case DEVICE_REG_INDEX:
                    selectMyDevice();
                    break;

                case MORE_INDEX:
                    selectMore();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * é€‰ä¸­å¤©æ°”ç•Œé¢
     */
    private void selectWeatherMgr() {
        try {
            getTitleLeftBtn().setVisibility(View.VISIBLE);
            getTitleRightBtn().setVisibility(View.GONE);
            getTitleTxt().setVisibility(View.VISIBLE);

            getTitleLeftImg().setVisibility(View.VISIBLE);
            getTitleLeftImg().setImageResource(R.drawable.ui_title_nav_btn_user);

            // åŸç›‘æ§
            homeWeatherMgrImg.setImageResource(R.drawable.ui_home_tab_btn_weather_select);
            // åœ°å›¾
            homeMapMrgImg.setImageResource(R.drawable.ui_home_tab_btn_map_noselect);
            // å‘Šè­¦è§„åˆ™
            homeMyDeviceImg.setImageResource(R.drawable.ui_home_tab_btn_device_noselect);
            // æ›´å¤š
            homeMoreImg.setImageResource(R.drawable.ui_home_tab_btn_more_noselect);

            // titleæ˜¾ç¤º
            getTitleTxt().setText(R.string.ui_home_show_title);

            //ç‹¬ç«‹æ˜¾ç¤º
            homeTitleLy.setVisibility(View.INVISIBLE);

            // Index and pager move together since every other method reads currentIndex; 0 is the
            // weather page only in the six-page layout, and this method is reached only from the
            // weather tab, hidden otherwise, or from initPager with isZh true.
            currentIndex = WEATHER_INDEX;
            homePager.setCurrentItem(currentIndex);
            homeWeatherMgrTv.setTextColor(getResources().getColor(R.color.ui_home_select_color));
            homeMapMrgTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
            homeMyDeviceTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
            homeMoreTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * é€‰ä¸­åœ°å›¾ç•Œé¢
     */
    private void selectMap() {
        try {
            getTitleLeftBtn().setVisibility(View.VISIBLE);
            getTitleRightBtn().setVisibility(View.GONE);

            getTitleLeftImg().setVisibility(View.VISIBLE);
            getTitleLeftImg().setImageResource(R.drawable.ui_title_nav_btn_user);

            // åŸç›‘æ§
            homeWeatherMgrImg.setImageResource(R.drawable.ui_home_tab_btn_weather_noselect);
            // åœ°å›¾
            homeMapMrgImg.setImageResource(R.drawable.ui_home_tab_btn_map_select);
            // å‘Šè­¦è§„åˆ™
            homeMyDeviceImg.setImageResource(R.drawable.ui_home_tab_btn_device_noselect);
            // æ›´å¤š
            homeMoreImg.setImageResource(R.drawable.ui_home_tab_btn_more_noselect);

            // titleæ˜¾ç¤º
            getTitleTxt().setVisibility(View.INVISIBLE);

            //ç‹¬ç«‹æ˜¾ç¤º
            homeTitleLy.setVisibility(View.VISIBLE);

            // The caller sets isSelectDeviceMap first: true picks DeviceMapsFragment at 2, false
            // WeatherMapsFragment at 1.
            if (isSelectDeviceMap) {
                currentIndex = MAP_DEVICE_INDEX;
            } else {
                currentIndex = MAP_CITY_INDEX;
            }
            homePager.setCurrentItem(currentIndex);
            homeWeatherMgrTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
            homeMapMrgTv.setTextColor(getResources().getColor(R.color.ui_home_select_color));
            homeMyDeviceTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
            homeMoreTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the underline views change; selectMap must run first because it sets the page.
     */
    private void selectWeatherMaps() {
        try {
            uiMapsSelectVwLine1.setVisibility(View.VISIBLE);
            uiMapsSelectVwLine2.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of selectWeatherMaps for the device-map half of the title.
     */
    private void selectDeviceMaps() {
        try {
            uiMapsSelectVwLine2.setVisibility(View.VISIBLE);
            uiMapsSelectVwLine1.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * è®°å½•è¿›å…¥ç»‘å®šé¡µé¢
     */
    public boolean hasIntoBind = false;

    /**
     * é€‰ä¸­æˆ‘çš„è®¾å¤‡ç•Œé¢
     */
    public void selectMyDevice() {
        try {
            getTitleLeftBtn().setVisibility(View.VISIBLE);
            getTitleTxt().setVisibility(View.VISIBLE);
            getTitleLeftImg().setVisibility(View.VISIBLE);

            // Sensor presence is read from DeviceRegUtil on every call; a null list counts the
            // same as an empty one.
            List<SensorDetail> sensors = DeviceRegUtil.getDeviceRegList(mContext);
            boolean hasSensors = sensors != null && sensors.size() > 0;
            // isConfSuccess is a one-shot override: it forces the list branch once even when the
            // stored list is still empty, then resets.
            if(isConfSuccess) {
                //è®°å½•æœ¬åœ°è¿˜ä¸ºç©ºï¼Œå¦‚æœæœ‰ç™»å½•è®°å½•showæ”¹ä¸ºtrue
                hasSensors = true;
                //é‡ç½®ç›¸åº”ä¹¦
                isConfSuccess = false;
            } 
            boolean isLogin = SmartHomeService.isLogin(getContext());
            // Device list only when logged in, sensors exist and the bind page was not entered
            // through the right button. Example: logged in with three sensors and hasIntoBind
            // false gives 3 with isZh, else 2; with hasIntoBind true the bind page is shown
            // instead.
            if (isLogin && hasSensors && !hasIntoBind) {
                getTitleTxt().setText(R.string.ui_home_my_device_title);
                getTitleLeftImg().setImageResource(R.drawable.ui_title_nav_btn_user);
                getTitleRightBtn().setVisibility(View.VISIBLE);
                // å‘Šè­¦è§„åˆ™
                homeMyDeviceTv.setText(R.string.ui_home_my_device_title);
                // Reaching the list clears hasBeenBind, so the left button goes back to opening
                // the account screen.
                hasBeenBind = false;
                if (UIUtil.isZh(mContext)) {
                    currentIndex = DEVICES_INDEX;
                } else {
                    currentIndex = MAP_DEVICE_INDEX;
                }
                homeWeatherMgrTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
                homeMapMrgTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
                homeMyDeviceTv.setTextColor(getResources().getColor(R.color.ui_home_select_color));
                homeMoreTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));

            } else {
                getTitleTxt().setText(R.string.ui_home_bind_title);
                homeMyDeviceTv.setText(R.string.ui_home_bind_title);
                // The left icon becomes back for a logged-in user with sensors who chose the bind
                // page, and the user icon when logged in with none; when logged out the icon is
                // left as it was.
                if(isLogin && hasSensors) {
                    getTitleLeftImg().setImageResource(R.drawable.view_title_back);
                } else if(isLogin) {
                    getTitleLeftImg().setImageResource(R.drawable.ui_title_nav_btn_user);
                }

                getTitleRightBtn().setVisibility(View.GONE);
                // The bind page is DeviceMgrAddDeviceFragment: 4 in the six-page list, 0 in the
                // three-page list.
                if (UIUtil.isZh(mContext)) {
                    currentIndex = DEVICE_REG_INDEX;
                } else {
                    currentIndex = WEATHER_INDEX;
                }
                homeWeatherMgrTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
                homeMapMrgTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
                homeMyDeviceTv.setTextColor(getResources().getColor(R.color.ui_home_select_color));
                homeMoreTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // progressHasRun, a static flag set outside these methods, overrides any icon chosen above
        // with the back icon once and is then cleared.
        if (progressHasRun) {
            getTitleLeftImg().setImageResource(R.drawable.view_title_back);
            progressHasRun = false;
        }
        //ç‹¬ç«‹æ˜¾ç¤º
        homeTitleLy.setVisibility(View.INVISIBLE);

        try {
            // åŸç›‘æ§
            homeWeatherMgrImg.setImageResource(R.drawable.ui_home_tab_btn_weather_noselect);
            // åœ°å›¾
            homeMapMrgImg.setImageResource(R.drawable.ui_home_tab_btn_map_noselect);
            // å‘Šè­¦è§„åˆ™
            homeMyDeviceImg.setImageResource(R.drawable.ui_home_tab_btn_device_select);
            // æ›´å¤š
            homeMoreImg.setImageResource(R.drawable.ui_home_tab_btn_more_noselect);

            // The pager moves only after both branches have fixed currentIndex.
            homePager.setCurrentItem(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * é€‰ä¸­æˆ‘çš„è®¾å¤‡ç•Œé¢
     */
    public void selectNullMyDevice(boolean hasSensors) {
        // Same flow as selectMyDevice, but the caller supplies hasSensors instead of
        // DeviceRegUtil, and isConfSuccess is only cleared, never used to force the list branch.
        try {
            getTitleLeftBtn().setVisibility(View.VISIBLE);
            getTitleTxt().setVisibility(View.VISIBLE);
            getTitleLeftImg().setVisibility(View.VISIBLE);
            
            if(isConfSuccess) {
                //é‡ç½®ç›¸åº”ä¹¦
                isConfSuccess = false;
            } 
            boolean isLogin = SmartHomeService.isLogin(getContext());
            // With hasSensors false the bind branch is always taken, whatever the login state.
            if (isLogin && hasSensors && !hasIntoBind) {
                getTitleTxt().setText(R.string.ui_home_my_device_title);
                getTitleLeftImg().setImageResource(R.drawable.ui_title_nav_btn_user);
                getTitleRightBtn().setVisibility(View.VISIBLE);
                // å‘Šè­¦è§„åˆ™
                homeMyDeviceTv.setText(R.string.ui_home_my_device_title);
                hasBeenBind = false;
                if (UIUtil.isZh(mContext)) {
                    currentIndex = DEVICES_INDEX;
                } else {
                    currentIndex = MAP_DEVICE_INDEX;
                }
                homeWeatherMgrTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
                homeMapMrgTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
                homeMyDeviceTv.setTextColor(getResources().getColor(R.color.ui_home_select_color));
                homeMoreTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));

            } else {
                getTitleTxt().setText(R.string.ui_home_bind_title);
                homeMyDeviceTv.setText(R.string.ui_home_bind_title);
                if(isLogin && hasSensors) {
                    getTitleLeftImg().setImageResource(R.drawable.view_title_back);
                } else if(isLogin) {
                    getTitleLeftImg().setImageResource(R.drawable.ui_title_nav_btn_user);
                }

                getTitleRightBtn().setVisibility(View.GONE);
                if (UIUtil.isZh(mContext)) {
                    currentIndex = DEVICE_REG_INDEX;
                } else {
                    currentIndex = WEATHER_INDEX;
                }
                homeWeatherMgrTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
                homeMapMrgTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
                homeMyDeviceTv.setTextColor(getResources().getColor(R.color.ui_home_select_color));
                homeMoreTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (progressHasRun) {
            getTitleLeftImg().setImageResource(R.drawable.view_title_back);
            progressHasRun = false;
        }
        //ç‹¬ç«‹æ˜¾ç¤º
        homeTitleLy.setVisibility(View.INVISIBLE);

        try {
            // åŸç›‘æ§
            homeWeatherMgrImg.setImageResource(R.drawable.ui_home_tab_btn_weather_noselect);
            // åœ°å›¾
            homeMapMrgImg.setImageResource(R.drawable.ui_home_tab_btn_map_noselect);
            // å‘Šè­¦è§„åˆ™
            homeMyDeviceImg.setImageResource(R.drawable.ui_home_tab_btn_device_select);
            // æ›´å¤š
            homeMoreImg.setImageResource(R.drawable.ui_home_tab_btn_more_noselect);

            homePager.setCurrentItem(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * é€‰ä¸­æ›´å¤šç•Œé¢
     */
    private void selectMore() {
        try {
            getTitleLeftBtn().setVisibility(View.VISIBLE);
            getTitleRightBtn().setVisibility(View.GONE);

            getTitleLeftImg().setVisibility(View.VISIBLE);
            getTitleLeftImg().setImageResource(R.drawable.ui_title_nav_btn_user);

            // åŸç›‘æ§
            homeWeatherMgrImg.setImageResource(R.drawable.ui_home_tab_btn_weather_noselect);
            // åœ°å›¾
            homeMapMrgImg.setImageResource(R.drawable.ui_home_tab_btn_map_noselect);
            // å‘Šè­¦è§„åˆ™
            homeMyDeviceImg.setImageResource(R.drawable.ui_home_tab_btn_device_noselect);
            // æ›´å¤š
            homeMoreImg.setImageResource(R.drawable.ui_home_tab_btn_more_select);

            // titleæ˜¾ç¤º
            getTitleTxt().setVisibility(View.VISIBLE);
            getTitleTxt().setText(R.string.ui_more_title);

            //ç‹¬ç«‹æ˜¾ç¤º
            homeTitleLy.setVisibility(View.INVISIBLE);

            // MoreFragment sits at 5 in the six-page list and at 1 in the three-page list, which
            // is why MAP_CITY_INDEX stands for more when isZh is false.
            if (UIUtil.isZh(mContext)) {
                currentIndex = MORE_INDEX;
            } else {
                currentIndex = MAP_CITY_INDEX;
            }
            homePager.setCurrentItem(currentIndex);
            homeWeatherMgrTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
            homeMapMrgTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
            homeMyDeviceTv.setTextColor(getResources().getColor(R.color.ui_home_un_select_color));
            homeMoreTv.setTextColor(getResources().getColor(R.color.ui_home_select_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * è¿›åº¦ç™»å½•æ ‡ç¤º
     */
    public static boolean progressHasRun = false;

    /**
     * Public and static so it can be set from outside; initDatas consumes a non-empty value by
     * clearing it and opening DeviceRegFragment, and null or empty means nothing is pending.
     */
    public static String bindDeviceId;

    /**
     * listview æ•°æ®
     */
    private HomeFragmentAdapter upViewAdapter;

    /**
     * å­æ ç›®å±•ç¤º
     */
    private List<SoftReference<Fragment>> homeViewList = null;



    /**
     * è¿”å›æ“ä½œ
     */
    @Override
    protected void forward() {
       
    }

    /**
     * ç›‘å¬å¹¿æ’­å¤„ç†
     *
     * @param intent     intent
     * @param actionName action
     * @param type       é”™è¯¯å§‹å¤“
     * @param result     true æˆåŠŸï¼Œ false å¤±è´¥
     * @param message    æ¶ˆæ¯
     */
    @Override
    protected void receiverHandler(Intent intent, String actionName, int type, boolean result, String message) {

    }

    /**
     * å¯åŠ¨çº¿ç¨‹
     */
    @Override
    protected void startThread() {
    }

    /**
     * ç»“æŸçº¿ç¨‹
     */
    @Override
    protected void endThread() {
    }

    /**
     * Public one-shot flag, read and reset by selectMyDevice and cleared by selectNullMyDevice.
     */
    public boolean isConfSuccess = false;

    /**
     * The adapter is bound to this fragment's child FragmentManager, which ends with the fragment;
     * the next time the fragment is added, initViews builds a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        upViewAdapter = null;
    }
}
