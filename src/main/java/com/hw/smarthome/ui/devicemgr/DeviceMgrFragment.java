/*
 * Runs the device management page: a pager of per-device summary pages on top and a swipe-menu
 * list of registered devices below, both rebuilt from the local device registry. Handler-posted
 * runnables keep asking the service for the device list and details. Replies reach
 * receiverHandler, which calls initDatas; that runs init to order deviceList by type group and
 * updateDevices to rebuild the DeviceView models and pager fragments. Pager pages receive their
 * data later through loadDeviceThread, which waits until each page's view exists. Rename and
 * delete go out as requests behind a progress overlay that the matching reply closes, and the
 * pager position and located city are kept in preferences and static fields.
 */
package com.hw.smarthome.ui.devicemgr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetInputDialog;

import com.baidu.location.LocationClient;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.po.S007PO;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.server.deal.DealWithSolution;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.bindevice.util.BindDeviceUtils;
import com.hw.smarthome.ui.devicemgr.adapter.DeviceMgrListAdapter;
import com.hw.smarthome.ui.devicemgr.detail.item.DeviceDetailPagerFragment;
import com.hw.smarthome.ui.devicemgr.sensor.util.DeviceRegUtil;
import com.hw.smarthome.ui.devicemgr.util.DeviceMrgUtils;
import com.hw.smarthome.ui.devicemgr.util.HomeUtil;
import com.hw.smarthome.ui.devicemgr.util.RealTimeUtils;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.po.City;
import com.hw.util.LocaleUtils;
import com.hw.util.NetUtil;
import com.hw.util.PreferenceUtil;
import com.hw.util.application.SHApplication;
import com.hw.util.loc.LocPo;
import com.belbezo.android.ProgressHUD;
import com.wg.frame.device.pager.DevicePagerFragment;
import com.wg.frame.device.pager.adapter.DeviceFragmentAdapter;
import com.wg.frame.device.view.DeviceSensorView;
import com.wg.frame.device.view.DeviceView;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.frame.ui.widget.scrollview.ObservableScrollView;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.Ln;
import com.wg.util.UIUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

/**
 * Implements EnterDeviceEventHandler so taps on a pager page arrive in enterDevice; onCreate makes
 * this fragment the single registered listener.
 */
public class DeviceMgrFragment extends SmartHomeBaseFragment implements DevicePagerFragment.EnterDeviceEventHandler {

	/**
	 * Swipe-menu item indexes 0, 1 and 2 follow the order in which the menu creator in initViews
	 * adds the configure, edit and delete items, so reordering those items means changing these
	 * values too.
	 */
	static final int LIST_ACTION_DELETE = 2;
	static final int LIST_ACTION_RENAME = 1;

	private static final int LIST_ACTION_WIFI = 0;
	/**
	 * Name of the preferences file that holds the saved pager positions; the two keys below store
	 * the weather and device positions separately.
	 */
	public static final String PAGE_INDICATOR_POS = "PAGE_INDICATOR_POS";
	public static final String PAGE_INDICATOR_WEATHER_POS_KEY = "PAGE_INDICATOR_WEATHER_POS_KEY";
	public static final String PAGE_INDICATOR_DEVICE_POS_KEY = "PAGE_INDICATOR_DEVICE_POS_KEY";

	private SwipeMenuListView deviceLv;
	/**
	 * Pager fragments, one per entry of deviceViews at the same index; loadDeviceThread relies on
	 * that alignment when it hands each page its DeviceView.
	 */
	private List<DevicePagerFragment> deviceViewList = new LinkedList<DevicePagerFragment>();

	/**
	 * Rows of the swipe list; init clears this same list, refills it and returns it, so the list
	 * adapter, the row click handler and the menu handler all index the same objects.
	 */
	private List<SensorDetail> deviceList = new LinkedList<SensorDetail>();
	protected ViewPager devicePager;
	private DeviceFragmentAdapter devicePagerAdapter;
	private CircleIndicator deviceIndicator = null;
	private ProgressHUD progressHUD = null;

	/**
	 * Summary models built by updateDevices, cleared and rebuilt from the registry on each update.
	 */
	private List<DeviceView> deviceViews = new LinkedList<DeviceView>();

	/**
	 * Retry counter for loadDeviceThread; it rises by one for each 100 ms retry while a page view
	 * is missing and goes back to 0 once it reaches 15.
	 */
	private int loadDevCount = 0;
	private Handler loadDeviceHandler = new Handler();
	/**
	 * Hands each pager page its DeviceView once the page's view exists, rescheduling itself
	 * through loadDevice every 100 ms until then.
	 */
	private Runnable loadDeviceThread = new Runnable() {

		@Override
		public void run() {
			// Counts only pages that were filled, so the k-th ready page receives
			// deviceViews.get(k).
			int count = 0;
			if (null != deviceViewList && deviceViewList.size() > 0) {
				for (DevicePagerFragment pager : deviceViewList) {
					try {
						// A page whose id view is still null has not built its view yet, so the
						// whole pass is rescheduled and the remaining pages wait for it. Example:
						// with loadDevCount at 3 and the first page not ready, the counter becomes
						// 4 and the pass runs again 100 ms later.
						if (null == pager.getDeviceIdTv() && loadDevCount < 15) {
							loadDevCount++;
							// Removing pending posts before loadDevice keeps at most one copy of
							// this runnable queued.
							if (null != loadDeviceHandler) {
								loadDeviceHandler.removeCallbacks(loadDeviceThread);
							}
							loadDevice();
							return;
						} else if (loadDevCount == 15) {
							// After 15 retries the counter restarts from 0 and the retries carry
							// on.
							loadDevCount = 0;
							if (null != loadDeviceHandler) {
								loadDeviceHandler.removeCallbacks(loadDeviceThread);
							}
							loadDevice();
							return;
						} else if (null == pager.getDeviceIdTv()) {
							continue;
						}
						pager.onDeviceLoad(deviceViews.get(count++));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				// With no pages yet, the runnable keeps rescheduling itself every 100 ms until
				// updateDevices has created some.
				if (null != loadDeviceHandler) {
					loadDeviceHandler.removeCallbacks(loadDeviceThread);
				}
				loadDevice();
			}

		}

	};

	/**
	 * Holds the instance returned by getInstance; it is created lazily on the first call.
	 */
	private static DeviceMgrFragment instance = null;

	/**
	 * These are static, so the application, location client, city and location are shared by every
	 * instance and reachable through the static accessors.
	 */
	private static SHApplication application;
	private static LocationClient mLocationClient;
	private static City mCity;
	private static LocPo locPo;

	/**
	 * Runs locThread, which reposts itself every 2 s until a location is known.
	 */
	private Handler locHandler = new Handler();

	private LocThread locThread = new LocThread();

	/**
	 * Polls the service for the device list. The first run is posted by startThread, and it
	 * repeats every 5 s only while deviceList is empty.
	 */
	private Handler mDeviceListHandler = new Handler();
	private Runnable mDeviceListThread = new Runnable() {

		@Override
		public void run() {
			try {
				// The reply arrives in receiverHandler under this same action name, where a
				// changed registry triggers a rebuild.
				MainAcUtils.send2Service(getActivity(), "010103", 0);
				if (deviceList == null || deviceList.size() == 0)
					mDeviceListHandler.postDelayed(mDeviceListThread, 5 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Polls for device details. Each run reschedules itself 10 s later, so it repeats until
	 * endThread removes it, and each successful reply triggers initDatas.
	 */
	private Handler mDetailHandler = new Handler();
	private Runnable updateDetailThread = new Runnable() {

		@Override
		public void run() {
			try {
				MainAcUtils.send2Service(getActivity(), "01020201", 0);
				mDetailHandler.postDelayed(updateDetailThread, 10 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The one device page, so logout clears the page that is shown.
	 */
	public static DeviceMgrFragment getInstance() {
		if (instance == null) {
			instance = new DeviceMgrFragment();
		}
		return instance;
	}
	
	/**
	 * Registers this fragment for pager taps and makes sure the solution data is available before
	 * any views are built.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// The listener list is static and shared, so clearing it first leaves this fragment as
			// the only receiver of page taps.
			DevicePagerFragment.mListeners.clear();
			DevicePagerFragment.mListeners.add(this);
			// Kept so loc can read the location client and the last location from the application.
			application = (SHApplication) getActivity().getApplicationContext();
			initWebRes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the service for all solutions only when the locally stored solution map is missing or
	 * empty, so an existing cache causes no request.
	 */
	private void initWebRes() {
		try {
			Map<String, S007PO> map = DealWithSolution.getSolutionMap(getContext());
			if(null == map || map.size() == 0) {
				MainAcUtils.send2Service(getContext(), "s007!getAllSolution", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View view;

	@Override
	protected int setTitleRes() {
		return R.string.ui_devicemgr_title;
	}

	@Override
	protected View initContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ui_device_mgr_fragment, null);
	}
	
	protected ObservableScrollView uiHomePagerScrollView;

	/**
	 * Builds both halves of the page. The pager starts with whatever pages getLatestDevices
	 * returns, and the list starts with the registry in its raw order; updateDevices later
	 * replaces both.
	 */
	@Override
	protected void initViews(View view) {
		
		try {
			uiHomePagerScrollView = (ObservableScrollView) view.findViewById(R.id.uiHomePagerScrollView);
			uiHomePagerScrollView.setVerticalScrollBarEnabled(false);
			uiHomePagerScrollView.requestDisallowInterceptTouchEvent(false);
			devicePager = (ViewPager) view.findViewById(R.id.devicePager);
			deviceIndicator = (CircleIndicator)view.findViewById(R.id.deviceIndicator);
			devicePagerAdapter = new DeviceFragmentAdapter(getChildFragmentManager(),(FragmentActivity)getContext(), getLatestDevices());
			devicePager.setAdapter(devicePagerAdapter);
			devicePagerAdapter.notifyDataSetChanged();
			// A limit of 100 keeps up to 100 pages on each side of the current one alive, so pages
			// are not destroyed while swiping and keep the views loadDeviceThread fills.
			devicePager.setOffscreenPageLimit(100);
			deviceIndicator.setViewPager(devicePager);
			// Registering the indicator's observer makes its dots follow later page-count changes
			// reported by notifyDataSetChanged.
			devicePagerAdapter.registerDataSetObserver(deviceIndicator.getDataSetObserver());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			deviceLv = (SwipeMenuListView) view.findViewById(R.id.deviceLv);
			List<SensorDetail> sensorList = DeviceRegUtil.getDeviceRegList(getContext());
			mAdapter = new DeviceMgrListAdapter(getActivity(), sensorList);
			deviceLv.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// Sizes the list to its rows; updateDevices repeats this after each data change.
			UIUtil.setListViewHeightBasedOnChildren(deviceLv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SwipeMenuCreator creator = null;
		try {
			// Every row gets the same three items, each 85 dp wide after conversion to pixels.
			// Their add order gives the index values LIST_ACTION_WIFI, LIST_ACTION_RENAME and
			// LIST_ACTION_DELETE.
			creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem wifiItem = new SwipeMenuItem(getContext());
					wifiItem.setBackground(R.color.ui_devicelist_list_item_btn_wifi_color);
					wifiItem.setWidth(UIUtil.dp2px(getContext(), 85));
					wifiItem.setTitleColor(Color.WHITE);
					wifiItem.setTitle(R.string.sensor_conf_btn);
					wifiItem.setTitleSize(18);
					menu.addMenuItem(wifiItem);

					SwipeMenuItem editItem = new SwipeMenuItem(getContext());
					editItem.setBackground(R.color.ui_devicelist_list_item_btn_edit_color);
					editItem.setWidth(UIUtil.dp2px(getContext(), 85));
					editItem.setTitleColor(Color.WHITE);
					editItem.setTitle(R.string.sensor_edit_btn);
					editItem.setTitleSize(18);
					menu.addMenuItem(editItem);

					SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
					deleteItem.setBackground(R.color.ui_weather_city_name_item_btn);
					deleteItem.setWidth(UIUtil.dp2px(getContext(), 85));
					deleteItem.setTitleColor(Color.WHITE);
					deleteItem.setTitle(R.string.sensor_delete_btn);
					deleteItem.setTitleSize(18);
					menu.addMenuItem(deleteItem);
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			deviceLv.setMenuCreator(creator);
			deviceLv.setOnItemClickListener(new DeviceItemOnClick());
			deviceLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					try {
						// position indexes deviceList, which after updateDevices is the same list
						// the adapter shows; an out-of-range position throws and is only logged.
						SensorDetail itemObj = deviceList.get(position);
						// index is the item within the swiped row's menu, 0 to 2 in creator order;
						// any other value does nothing.
						switch (index) {
						case LIST_ACTION_WIFI:
							DeviceMrgUtils.confWifi(mFManager, getContext(), itemObj);
							break;
						case LIST_ACTION_RENAME:
							editDevice(getContext(), itemObj);
							break;
						case LIST_ACTION_DELETE:
							deleteDevice(getContext(), itemObj);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the detail page for the tapped row, passing the row's sensor id under DEVICEID.
	 */
	private class DeviceItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				Bundle args = new Bundle();
				args.putString("DEVICEID", deviceList.get(position).getSensorId());
				// getInstance supplies the detail page; its arguments are replaced on each tap
				// before it is shown with back navigation.
				WeakReference<DeviceDetailPagerFragment> deviceDetailPagerRef = new WeakReference<DeviceDetailPagerFragment>(DeviceDetailPagerFragment.getInstance());
				deviceDetailPagerRef.get().setArguments(args);
				MainAcUtils.changeFragmentWithBack(mFManager, deviceDetailPagerRef.get());
			} catch (Exception e) {
				Ln.e(e, "点击事件异常了！");
			}
		}

	}

	/**
	 * Performs the same navigation as a list tap, but takes the id from the tapped pager page's
	 * DeviceView.
	 */
	@Override
	public void enterDevice(DeviceView view) {
		try {
			Bundle args = new Bundle();
			args.putString("DEVICEID", view.getDeviceId());
			WeakReference<DeviceDetailPagerFragment> deviceDetailPagerRef = new WeakReference<DeviceDetailPagerFragment>(DeviceDetailPagerFragment.getInstance());
			deviceDetailPagerRef.get().setArguments(args);
			MainAcUtils.changeFragmentWithBack(mFManager, deviceDetailPagerRef.get());
		} catch (Exception e) {
			Ln.e(e, "enterDevice 点击一个设备后进入该设备的明细页面");
		}
	}

	/**
	 * Saves the device position on each page change, and updateDevices restores that position
	 * after a rebuild.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		devicePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Only devicePos is written because isWeather is false, so the first position
				// argument has no effect here.
				savePageIndicatorPos(mContext, false, position, position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Returns a new list holding the current pager fragments in order, so later clears of
	 * deviceViewList do not empty a list already handed to the adapter.
	 */
	public List<DevicePagerFragment> getLatestDevices() {
		if (deviceViewList == null && deviceViews != null && deviceViews.size() > 0) {
			for (DeviceView deviceView : deviceViews) {
				WeakReference<DevicePagerFragment> devicePagerRef = new WeakReference<DevicePagerFragment>(new DevicePagerFragment());
				Bundle bundle = new Bundle();
				bundle.putSerializable("DEVICE_VIEW", deviceView);
				devicePagerRef.get().setArguments(bundle);
				deviceViewList.add(devicePagerRef.get());
			}
		}
		List<DevicePagerFragment> res = new LinkedList<DevicePagerFragment>();
		for (DevicePagerFragment fragment : deviceViewList) {
			WeakReference<DevicePagerFragment> devicePagerRef = new WeakReference<DevicePagerFragment>(fragment);
			res.add(devicePagerRef.get());
		}
		return res;
	}

	@Override
	protected void viewClickListener(View v) {
	}

	/**
	 * Reloads the page from the registry, then broadcasts the device-count update action.
	 */
	@Override
	protected void initDatas() {
		try {
			List<SensorDetail> deviceLists = DeviceRegUtil.getDeviceRegList(getContext());
			// Entries are appended here; when the registry is not empty, init inside updateDevices
			// clears deviceList and rebuilds it in group order.
			for (SensorDetail sensor : deviceLists) {
				deviceList.add(sensor);
			}
			// With no devices, the detail poll is moved to 5 s from now; removing it first keeps
			// only one post queued.
			if (deviceList == null || deviceList.size() == 0) {
				if (mDetailHandler != null) {
					mDetailHandler.removeCallbacks(updateDetailThread);
					mDetailHandler.postDelayed(updateDetailThread, 5 * 1000);
				}
			}

			updateDevices();
			Intent intent = new Intent();
			intent.setAction("com.hw.update.devicesCount");
			mContext.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retries location every 2 s until the application has a location; once locPo is set, it stops
	 * reposting itself.
	 */
	private class LocThread implements Runnable {

		@Override
		public void run() {
			try {
				loc();
				if (locPo == null) { // 如果获取不到位置，则一直定位
					locHandler.postDelayed(locThread, 2 * 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static LocationClient getmLocationClient() {
		return mLocationClient;
	}

	public static void setmLocationClient(LocationClient mLocationClient) {
		DeviceMgrFragment.mLocationClient = mLocationClient;
	}

	/**
	 * Rebuilds the list rows first and then the pager. Each half has its own catch, so a failure
	 * in one half still lets the other run.
	 */
	private void updateDevices() {
		List<SensorDetail> sensorList = null;

		try {
			sensorList = DeviceRegUtil.getDeviceRegList(getContext());
			// init orders the registry entries by type group and returns deviceList itself, which
			// becomes the adapter's data.
			mAdapter.setObjects(init(sensorList));
			mAdapter.notifyDataSetChanged();
			ViewGroup.LayoutParams params = deviceLv.getLayoutParams();
			// The height is zeroed before the helper recomputes it, so the new row count decides
			// the list height.
			params.height = 0;
			deviceLv.setLayoutParams(params);
			UIUtil.setListViewHeightBasedOnChildren(deviceLv);
		} catch (Exception e) {
			Ln.e(e, "更新下半部分异常");
		}

		try {
			// deviceViews is rebuilt from the registry on every update.
			deviceViews.clear();
			// Only entries with a non-empty sensor id can become pages.
			if (null != sensorList && sensorList.size() > 0) {
				for (SensorDetail po : sensorList) {
					if (null != po.getSensorId() && !"".equals(po.getSensorId())) {
						DeviceView current = null;
						try {
							// Fresh details are fetched for each id. Null details, a null name or
							// a missing media map skip that device's page.
							po = HomeUtil.getSensorDetail(getContext(), po.getSensorId());
							if (null != po) {
								current = new DeviceView();
								current.setDeviceId(po.getSensorId());
							}
							// A device without usable details is skipped
							if (null != po && null != po.getName()) {
								// The displayed name carries the HTML status suffix added by
								// updateDeviceName.
								String name = updateDeviceName(po.getName(), po);
								if (null != name) {
									current.setDeviceName(name);
								} else {
									continue;
								}
							} else {
								continue;
							}
							if (LocaleUtils.isCn(mContext)) {
								current.setUpdateTime(HomeUtil.getUpdateTimeShort(getActivity(), po));
							} else {
								current.setUpdateTime(HomeUtil.getUpdateTimeShort(getActivity(), po));
							}
							DevicePO device = new DevicePO();
							device.setParam(po.getSensors());

							// Maps each media code to its reading; these codes and values are what
							// the SensorStateUtils lookups take.
							Map<Integer, String> detailMedia = device.getMediaValue();
							if (null != detailMedia) {
								// rankMainSensor picks the headline media, whose value, state,
								// name, color and unit fill the large display; sensorViewAdapter
								// adds up to three other readings.
								int majorMedia = RealTimeUtils.rankMainSensor(detailMedia);
								String majorValue = detailMedia.get(majorMedia);
								int majorState = SensorStateUtils.getState(majorMedia, majorValue);
								current.setMajorMedia(majorMedia);
								current.setMajorName(SensorStateUtils.getSensorName(getContext(), majorMedia));
								current.setMajorState(majorState);
								current.setMajorValue(majorValue);
								current.setMajorColor(SensorStateUtils.getSensorStateColor(getContext(), majorMedia, majorState));
								String unit = SensorStateUtils.getUnit(majorMedia);
								current.setMajorUnit(unit);
								current.setSensors(sensorViewAdapter(majorMedia, po));
							} else {
								continue;
							}
							deviceViews.add(current);
						} catch (Exception e) {
							Ln.e(e, "更新实时数据异常 " + po);
						}
					}

				}
			}

			// Pages are recreated from scratch, one per DeviceView in the same order, each
			// carrying its DeviceView in its arguments under DEVICE_VIEW.
			deviceViewList.clear();
			if (null != deviceViews && deviceViews.size() > 0) {
				for (DeviceView deviceView : deviceViews) {
					try {
						DevicePagerFragment fragment = new DevicePagerFragment();
						WeakReference<DevicePagerFragment> devicePagerRef = new WeakReference<DevicePagerFragment>(fragment);
						Bundle bundle = new Bundle();
						bundle.putSerializable("DEVICE_VIEW", deviceView);
						fragment.setArguments(bundle);
						deviceViewList.add(devicePagerRef.get());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The adapter receives a separate list from getLatestDevices, not deviceViewList
				// itself.
				devicePagerAdapter.setViewList(getLatestDevices());
				devicePagerAdapter.notifyDataSetChanged();

				// The saved position is clamped to the last page, so a shrunken device list does
				// not point past the end. Example: a saved 5 with 3 pages gives 2.
				int pos = DeviceMgrFragment.getPageIndicatorPos(getContext(), false);
				if (pos > deviceViewList.size() - 1) {
					pos = deviceViewList.size() - 1;
				}
				devicePager.setCurrentItem(pos);
				// Page views may not exist yet, so their data is pushed later by loadDeviceThread.
				loadDevice();
			} else {
				// With no devices, the adapter gets an empty list, so the old pages disappear.
				devicePagerAdapter.setViewList(getLatestDevices());
				devicePagerAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Ln.e(e, "更新上半部分异常");
		}
	}

	/**
	 * Schedules loadDeviceThread 100 ms ahead; loadDeviceThread removes its own pending posts
	 * before calling this.
	 */
	private void loadDevice() {
		try {
			loadDeviceHandler.postDelayed(loadDeviceThread, 100);
		} catch (Exception e) {
			Ln.e(e, "更新上半部分异常");
		}

	}

	/**
	 * Returns the name followed by an HTML font tag holding the localized online or offline text
	 * in brackets, after reloading the detail. Example: an online device named Kitchen gives
	 * Kitchen followed by the colored bracketed online text. A null detail returns the name
	 * unchanged, and an exception falls back to the offline tag.
	 */
	private String updateDeviceName(String name, SensorDetail detail) {
		String onlineState = "";
		try {
			if(null != detail) detail = HomeUtil.getSensorDetail(mContext, detail) ;
			if(null != detail){
				if(detail.isOnline(mContext)) {
					onlineState = "<font color=\"#73D48F\">[" + mContext.getString(R.string.sensor_online_status_on) + "]</font>";
				} else {
					onlineState = "<font color=\"#E75C5F\">[" + mContext.getString(R.string.sensor_online_status_off) + "]</font>";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onlineState = "<font color=\"#E75C5F\">[" + mContext.getString(R.string.sensor_online_status_off) + "]</font>";
		}
		return name + onlineState;
	}

	public List<DeviceView> getDeviceViews() {
		return deviceViews;
	}

	/**
	 * Builds up to three secondary sensor tiles from the device's readings in the order given by
	 * rankSensorMedias, leaving out majorMedia. Example: ranked media A, B, C, D, E with A as
	 * major yields B, C and D. With no parameters or no media, the list comes back empty.
	 */
	private List<DeviceSensorView> sensorViewAdapter(int majorMedia, SensorDetail po) {
		List<DeviceSensorView> sensorViews = null;
		WeakReference<DevicePO> deviceRef = null;
		try {
			sensorViews = new LinkedList<DeviceSensorView>();
			Integer count = 0;
			DevicePO device = new DevicePO();
			deviceRef = new WeakReference<DevicePO>(device);
			deviceRef.get().setDeviceId(po.getSensorId());
			deviceRef.get().setParam(po.getSensors());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (deviceRef.get().getParam() != null) {
				if (deviceRef.get().getParam().size() != 0) {
					Map<Integer, String> medias = deviceRef.get().getMediaValue();
					if (medias != null) {
						if (medias.size() > 0) {
							int sensorCount = 0;
							for (Map.Entry<Integer, String> entry : RealTimeUtils.rankSensorMedias(medias)) {
								if (entry.getKey() != majorMedia) {
									// The limit is checked before adding, so the loop stops at the
									// fourth non-major entry.
									if (sensorCount >= 3) {
										break;
									}
									DeviceSensorView temp = new DeviceSensorView();
									WeakReference<DeviceSensorView> tempSensorViewRef = new WeakReference<DeviceSensorView>(temp);
									WeakReference<Integer> tempMediaViewRef = new WeakReference<Integer>(entry.getKey());
									WeakReference<String> tempValueViewRef = new WeakReference<String>(entry.getValue());
									try {
										if (tempMediaViewRef.get() == 218) {
											if (Float.valueOf(tempValueViewRef.get()) > 100) {
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									tempSensorViewRef.get().setMedia(tempMediaViewRef.get());
									tempSensorViewRef.get().setValue(tempValueViewRef.get());
									// The state comes from the media code and its value, and the
									// tile's background color comes from that state.
									WeakReference<Integer> stateRef = new WeakReference<Integer>(SensorStateUtils.getState(entry.getKey(), entry.getValue()));
									WeakReference<Integer> colorRef = new WeakReference<Integer>(SensorStateUtils.getSensorStateColor(getContext(), entry.getKey(), stateRef.get()));
									temp.setBgColor(colorRef.get());
									temp.setEnName(SensorStateUtils.getSensorEnName(getContext(), entry.getKey()));
									temp.setCnName(SensorStateUtils.getSensorCnName(getContext(), entry.getKey()));
									String unit = SensorStateUtils.getUnit(tempMediaViewRef.get());
									temp.setUnit(new WeakReference<String>(unit).get());
									temp.setState(stateRef.get());
									sensorViews.add(tempSensorViewRef.get());
									sensorCount++;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sensorViews;
	}

	/**
	 * Reads the saved pager position from the PAGE_INDICATOR_POS preferences; it is 0 when nothing
	 * is stored or the read fails.
	 */
	public static int getPageIndicatorPos(Context context, boolean isWeather) {
		int res = 0;
		try {
			SharedPreferences userData = context.getSharedPreferences(PAGE_INDICATOR_POS, Context.MODE_PRIVATE);
			if (isWeather) {
				res = userData.getInt(PAGE_INDICATOR_WEATHER_POS_KEY, 0);
			} else {
				res = userData.getInt(PAGE_INDICATOR_DEVICE_POS_KEY, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Handles service replies by action name; each branch either reloads the page through
	 * initDatas or closes the progress overlay with a result message.
	 */
	@Override
	protected void receiverHandler(Intent intent, String actionName, int type,
								   boolean result, String message) {
		String jsonData = "";
		try {


			if ("010103".equals(actionName)) {
				// The registry is reread, and the page is rebuilt only when compareSensorList
				// reports it differs from deviceList.
				List<SensorDetail> remoteSensors = DeviceRegUtil.getDeviceRegList(getActivity());
				if (!HomeUtil.compareSensorList(deviceList, remoteSensors) && remoteSensors != null) {
					// init refills deviceList in place, so this assignment keeps the same list
					// object.
					deviceList = init(remoteSensors);
					initDatas();
				}
			}else if("010104".equals(actionName)){
				// Handles the reply to the delete request that deleteDevice sends under this
				// action name.
				if (result) {
					// Requests a fresh device list so the list reply reflects the deletion.
					MainAcUtils.send2Service(getActivity(), "010103", 0);
					
					DeviceMrgUtils.closeProgressWithResult(getProgressHUD(), getContext().getString(R.string.sensor_delete_sccuess));
					List<SensorDetail> deviceLists = DeviceRegUtil.getDeviceRegList(getContext());
					// When the last device is gone, the incoming intent is reused for the
					// device-count broadcast, and HomeFragment's flags are reset before it
					// switches to its no-device view.
					if(deviceLists.size() ==0){
						intent.setAction("com.hw.update.devicesCount");
						mContext.sendBroadcast(intent);
						HomeFragment.getInstance().progressHasRun=false;
						HomeFragment.getInstance().hasIntoBind=false;
						HomeFragment.getInstance().currentIndex=4;
						HomeFragment.getInstance().isConfSuccess=true;
						HomeFragment.getInstance().selectNullMyDevice(false);
					}else {
						initDatas();
						
					}
					
					
				} else {
					DeviceMrgUtils.closeProgressWithResult(getProgressHUD(), getContext().getString(R.string.sensor_delete_fail));
				}
			
			} else if ("010107".equals(actionName)) {
				// Handles the reply to the rename request broadcast by editDevice; only a success
				// reloads the page.
				if (result) {
					DeviceMrgUtils.closeProgressWithResult(getProgressHUD(), getContext().getString(R.string.sensor_change_sccuess));
					initDatas();
				} else {
					DeviceMrgUtils.closeProgressWithResult(getProgressHUD(), getContext().getString(R.string.sensor_change_fail));
				}
			} else if ("01020201".equals(actionName)) {
				// Handles the reply to the periodic detail poll; only a successful reply reloads
				// the page.
				if (result) {
					initDatas();
				}
			}
		} catch (Exception e) {
			Ln.e(e, "解析报警数据异常:" + jsonData);
		}
	}

	private DeviceMgrListAdapter mAdapter;

	// Rebuilds deviceList ordered by device type group
	public List<SensorDetail> init(List<SensorDetail> devices) {
		// Orders devices into 12 groups by the type BindDeviceUtils derives from each sensor id:
		// group 0 first, then 1 and so on, keeping input order within a group. Each type belongs
		// to one group, so a device appears once, and a device whose type matches no group is
		// dropped. Example: X in group 4, Y in group 0 and Z in group 4 give Y, X, Z. Null or
		// empty input leaves deviceList untouched and returns it.
		if (devices != null && devices.size() > 0) {
			deviceList.clear();
			// Changing the number of groups means changing this bound and the branch indexes
			// together.
			for(int i = 0; i < 12; i++) {
				for (SensorDetail device : devices) {
					if(i == 0 && "AIRRADIO.A1".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					} else if(i == 1 && "AIRRADIO.R1".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					} else if(i == 2 && ("AIRRADIO.R2".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId())) || "HANWEI.N1".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))) ) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					} else if(i == 3 && "AIRRADIO.E1PRO".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					} else if(i == 4 && ("AIRRADIO.A2Y".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))
											|| "AIRRADIO.A2G".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))
											|| "AIRRADIO.A2SE".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))
                                            || "AIRRADIO.A2SE.BHT".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))
											|| "AIRRADIO.A1LITE".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))
											|| "AIRRADIO.A1PLUS".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))
											|| "AIRRADIO.A6".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))
											|| "AIRRADIO.A2G_COLOR".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))
											|| "AIRRADIO.A2Y_COLOR".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))
											|| "AIRRADIO.A1S".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))
				)) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					} else if(i == 5 && "SOCKET.INPLUG".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					} else if(i == 6 && "SOCKET.AIRMAN".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					} else if(i == 7 && "AIRCLEANER".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					} else if(i == 8 && "AIRPURIFIER".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					} else if(i == 9 && "AIRRADIO.L1S".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					} else if(i == 10 && "AIRRADIO.L2".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					} else if(i == 11 && "AIRRADIO.NEGO2".equals(BindDeviceUtils.getTypeByDeviceId(device.getSensorId()))) {
						WeakReference<SensorDetail> deviceRef = new WeakReference<SensorDetail>(device);
						deviceList.add(deviceRef.get());
						if (deviceRef.get() == null) {
							WeakReference<SensorDetail> deviceRef1= new WeakReference<SensorDetail>(device);
							deviceList.add(deviceRef1.get());
						}
					}
				}
			}
		}

		return deviceList;
	}

	/**
	 * Starts the application's location client if it is not running. Once the application has a
	 * location, it saves the city to preferences, stores it in mCity and stops the client.
	 */
	protected void loc() {
		try {
			mLocationClient = application.mLocationClient;
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			locPo = application.mLocPo;
			if (null != locPo) {
				WeakReference<City> cityRef = new WeakReference<City>(new City());
				cityRef.get().setCity(locPo.getCity());
				PreferenceUtil.saveCityLoc(getContext(), cityRef.get());
				setCity(cityRef.get());
				mLocationClient.stop();
			}
		} catch (Exception e) {
			Ln.e(e, "解析地理信息异常");
		}

	}

	/**
	 * Static, so other pages can read the located city through getCity after loc has set it.
	 */
	public static void setCity(City city) {
		mCity = city;
	}

	public static City getCity() {
		return mCity;
	}

	@Override
	protected void forward() {
	}

	/**
	 * Posts the detail poll, the list poll and the location retry to run at once.
	 */
	@Override
	protected void startThread() {
		try {
			if (mDetailHandler != null) {
				mDetailHandler.post(updateDetailThread);
			}
			if(mDeviceListHandler != null) {
				mDeviceListHandler.post(mDeviceListThread);
			}
			if(null != locHandler){
				locHandler.post(locThread);
			}
		} catch (Exception e) {
			Ln.e(e, "开启服务异常");
		}
	}

	/**
	 * Removes the queued runs of the detail poll, the list poll and the page loader.
	 */
	@Override
	protected void endThread() {
		try {
			if (mDetailHandler != null) {
				mDetailHandler.removeCallbacks(updateDetailThread);
			}
			if(mDeviceListHandler != null){
				mDeviceListHandler.removeCallbacks(mDeviceListThread);
			}
			if(null != loadDeviceHandler){
				loadDeviceHandler.removeCallbacks(loadDeviceThread);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes only one position: weatherPos when isWeather is true, otherwise devicePos. commit()
	 * writes synchronously.
	 */
	public static void savePageIndicatorPos(Context context, boolean isWeather, int weatherPos, int devicePos) {
		try {
			SharedPreferences settings = context.getSharedPreferences(PAGE_INDICATOR_POS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			if (isWeather) {
				editor.putInt(PAGE_INDICATOR_WEATHER_POS_KEY, weatherPos);
			} else {
				editor.putInt(PAGE_INDICATOR_DEVICE_POS_KEY, devicePos);
			}
			editor.commit();
		} catch (Exception e) {
			Ln.e(e, "保存城市数据异常");
		}
	}

	/**
	 * Drops the rows and page fragments; the pager adapter keeps the separate list it got from
	 * getLatestDevices, and the next initDatas rebuilds both.
	 */
	@Override
	public void onPause() {
		super.onPause();
		deviceList.clear();
		deviceViewList.clear();
	}

	/**
	 * Holds the overlay shown by editDevice or deleteDevice, so receiverHandler can close it when
	 * the reply arrives.
	 */
	public ProgressHUD getProgressHUD() {
		return progressHUD;
	}

	public void setProgressHUD(ProgressHUD progressHUD) {
		this.progressHUD = progressHUD;
	}

	/**
	 * Shows an input dialog prefilled with the current name. On confirm with a network, it shows a
	 * cancellable progress overlay and broadcasts a rename request with the sensor id and the new
	 * name. Without a network, confirm does nothing and the dialog stays open.
	 */
	public void editDevice(Context context, SensorDetail itemObj) {
		SweetInputDialog dialog = null;
		try {
			dialog = new SweetInputDialog(context).setTitleText(context.getString(R.string.sensor_change))
					.setCancelText(context.getString(R.string.sensor_cancel))
					.setConfirmText(context.getString(R.string.sensor_confirm)).showCancelButton(true)
					.setCancelClickListener(new SweetInputDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetInputDialog sDialog) {
							sDialog.dismiss();
						}
					});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog.editable(true);
		dialog.setInputEditText(itemObj.getName());
		// Final so the confirm listener can read the typed name when it fires.
		final EditText cEditText = dialog.getInputEditText();
		try {
			dialog.setConfirmClickListener(new SweetInputDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetInputDialog sweetAlertDialog) {
					if (NetUtil.chkNetwork(context)) {
						sweetAlertDialog.dismiss();
						setProgressHUD(ProgressHUD.
								show(context, context.getString(R.string.sensor_changing), true, true, new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										// Cancelling dismisses only the overlay; the request
										// already sent stays sent.
										if (null != getProgressHUD()) {
											getProgressHUD().dismiss();
										}
									}
								}));
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("name", "010107");
						bundle.putString("sensorId", itemObj.getSensorId());
						bundle.putInt("type", 0);
						bundle.putString("DRIVERNAME", cEditText.getText().toString());
						intent.putExtra("action", bundle);
						// The broadcast's action is UIActivity's class name, and the request
						// travels in the action extra.
						intent.setAction(UIActivity.class.getName());
						context.sendBroadcast(intent);
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation, then shows a cancellable progress overlay and sends the delete
	 * request with the sensor id; receiverHandler handles the reply.
	 */
	public void deleteDevice(Context context, SensorDetail itemObj) {

		try {
			
			new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
					.setContentText(context.getString(R.string.sensor_delete_hint))
					.setCancelText(context.getString(R.string.sensor_cancel))
					.setConfirmText(context.getString(R.string.sensor_confirm)).showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
							setProgressHUD(ProgressHUD.show(context, context.getString(R.string.sensor_deleting), true, true, new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									if (null != getProgressHUD()) {
										getProgressHUD().dismiss();
									}
								}
							}));
							MainAcUtils.send2Service(context, "010104", 0, itemObj.getSensorId());
						}
					})
					.show();
		} catch (Exception e) {
			Ln.e(e, "SweetAlertDialog点击异常");

		}
	}

	/**
	 * Returns the live list that init refills, not a copy.
	 */
	public List<SensorDetail> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<SensorDetail> deviceList) {
		this.deviceList = deviceList;
	}

	public List<DevicePagerFragment> getDeviceViewList() {
		return deviceViewList;
	}

	public void setDeviceViewList(List<DevicePagerFragment> deviceViewList) {
		this.deviceViewList = deviceViewList;
	}

}
