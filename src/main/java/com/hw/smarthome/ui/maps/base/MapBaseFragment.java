/*
 * Shows one measured quantity at a time as map markers on a Baidu MapView and positions the map at
 * the device's location. The subclass's initMap() picks the kind of map: true for the device map,
 * false for the weather map. That choice decides which selector views initViews binds and which
 * URL builder clickMedia uses. Taps on a selector call clickMedia, which stores the numeric
 * "media" code, clears the map and hands a MapNetUtils URL to InitMapDatas.queryMapLocs. The
 * location comes from the application's shared LocationClient and LocPo, read by loc() and retried
 * every 2 seconds by a Handler loop that startThread and endThread control.
 */
package com.hw.smarthome.ui.maps.base;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.hw.smarthome.R;
import com.hw.smarthome.ui.maps.util.InitMapDatas;
import com.hw.smarthome.ui.maps.util.MapNetUtils;
import com.hw.smarthome.ui.weather.po.City;
import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;
import com.hw.util.application.SHApplication;
import com.hw.util.loc.LocPo;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.UIUtil;

import java.lang.ref.WeakReference;

/**
 * initViews must run before initDatas, because initDatas reads mapViewRef and mLocationClient,
 * which initViews and its call to loc() assign.
 */
public abstract class MapBaseFragment extends SmartHomeBaseFragment {
	/**
	 * Static, so it is shared by every instance: startThread sets it false and endThread sets it
	 * true.
	 */
	public static boolean isMapLoadOver = false;
	private WeakReference<MapView> mapViewRef;

	private MapView mapView;
	protected TextView mapButtonTv, uiMapsSelectTvPm25, uiMapsSelectTvLight,
			uiMapsSelectTvPm10, uiMapsSelectTvNoise, uiMapsSelectTvCo,
			uiMapsSelectTvCh4, uiMapsSelectTvHcho, uiMapsSelectTvO3,
			uiMapsSelectTvSO2, uiMapsSelectTvNO2, uiMapsSelectTvTemp,
			uiMapsSelectTvHumi, uiMapsSelectTvCo2, uiMapsSelectTvVoc,
			uiMapsSelectTvTVOC, uiMapsSelectTvAqi, uiMapsMaxValueTv,
			uiMapsAverageValueTv, uiMapsMinimumValueTv;
	protected ImageView locationIv, WeatherLocationIv;
	protected double mLatitude, mLongitude;
	/**
	 * These static fields are shared across instances; onCreate sets application, and loc() copies
	 * mLocationClient and locPo from it.
	 */
	private static LocPo locPo;
	private static SHApplication application;
	private InitMapDatas initMapDatas;
	/**
	 * Tracks whether the selector list under mapButtonTv is open; clickMedia always sets it back
	 * to Off.
	 */
	private ToggleState mState = ToggleState.Off;
	protected FrameLayout mapButtonFl;
	protected LinearLayout uiMapsSelectListLayout;
	private static LocationClient mLocationClient;
	/**
	 * The handler and LocThread together form the location retry loop; posting the same LocThread
	 * object lets removeCallbacks cancel any queued run.
	 */
	private Handler locHandler = new Handler();
	private LocThread locThread = new LocThread();
	/**
	 * The current media code, sent to MapNetUtils and queryMapLocs; 216 is the code the PM2.5
	 * selector passes, so the default matches the device map's first selection.
	 */
	protected int media = 216;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loc() reads mLocationClient and mLocPo from this object, so loc() fails with a caught
		// exception if it runs before onCreate.
		application = (SHApplication) getActivity().getApplicationContext();
	}

	/**
	 * Each run calls loc() and posts itself again after 2000 ms only while locPo is still null, so
	 * the loop ends once the application holds a position.
	 */
	private class LocThread implements Runnable {

		@Override
		public void run() {
			try {
				loc();
				if (null == locPo) {
					locHandler.postDelayed(locThread, 2000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected int setTitleRes() {
		return 0;
	}

	@Override
	protected void initViews(View parentView) {

		try {
			// The PM2.5, PM10 and CO selectors are bound for both kinds of map; the other
			// selectors depend on the initMap() result.
			mapView = (MapView) parentView.findViewById(R.id.mapView);
			mapViewRef = new WeakReference<MapView>(mapView);
			mapButtonTv = (TextView) parentView.findViewById(R.id.mapButtonTv);
			uiMapsSelectListLayout = (LinearLayout) parentView
					.findViewById(R.id.ui_maps_select_list_layout);
			mapButtonFl = (FrameLayout) parentView.findViewById(R.id.mapBtnFl);

			uiMapsSelectTvPm25 = (TextView) parentView
					.findViewById(R.id.uiMapsSelectTvPm25);
			uiMapsSelectTvPm10 = (TextView) parentView
					.findViewById(R.id.uiMapsSelectTvPm10);
			uiMapsSelectTvCo = (TextView) parentView
					.findViewById(R.id.uiMapsSelectTvCo);

			uiMapsSelectTvPm25.setOnClickListener(new ViewOnClickListener());
			uiMapsSelectTvPm10.setOnClickListener(new ViewOnClickListener());
			uiMapsSelectTvCo.setOnClickListener(new ViewOnClickListener());
			// Views in the branch not taken stay null and get no listener, so their cases in
			// viewClickListener are never reached. initMap() is called again in initDatas,
			// netChange and clickMedia, so it must return the same value each time.
			if (initMap()) {

				uiMapsSelectTvCo2 = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvCo2);
				uiMapsSelectTvVoc = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvVoc);
				uiMapsSelectTvTemp = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvTemp);
				uiMapsSelectTvHumi = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvHumi);
				uiMapsSelectTvLight = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvLight);
				uiMapsSelectTvNoise = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvNoise);
				uiMapsSelectTvHcho = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvHcho);
				uiMapsSelectTvCh4 = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvCh4);
				uiMapsSelectTvTVOC = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvTVOC);
				uiMapsMinimumValueTv = (TextView) parentView
						.findViewById(R.id.popTab24hTv);
				uiMapsAverageValueTv = (TextView) parentView
						.findViewById(R.id.popTab7DTv);
				uiMapsMaxValueTv = (TextView) parentView
						.findViewById(R.id.popTab30DTv);

				locationIv = (ImageView) parentView
						.findViewById(R.id.locationIv);
				uiMapsSelectTvCo2.setOnClickListener(new ViewOnClickListener());
				uiMapsSelectTvTemp.setOnClickListener(new ViewOnClickListener());
				uiMapsSelectTvHumi.setOnClickListener(new ViewOnClickListener());
				uiMapsSelectTvVoc.setOnClickListener(new ViewOnClickListener());
				uiMapsSelectTvLight
						.setOnClickListener(new ViewOnClickListener());
				uiMapsSelectTvNoise
						.setOnClickListener(new ViewOnClickListener());
				uiMapsSelectTvHcho.setOnClickListener(new ViewOnClickListener());
				uiMapsSelectTvCh4.setOnClickListener(new ViewOnClickListener());
				uiMapsMinimumValueTv
						.setOnClickListener(new ViewOnClickListener());
				uiMapsAverageValueTv
						.setOnClickListener(new ViewOnClickListener());
				uiMapsMaxValueTv.setOnClickListener(new ViewOnClickListener());
				uiMapsSelectTvTVOC
						.setOnClickListener(new ViewOnClickListener());
				locationIv.setOnClickListener(new ViewOnClickListener());
			} else {
				uiMapsSelectTvO3 = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvO3);
				uiMapsSelectTvSO2 = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvSO2);
				uiMapsSelectTvNO2 = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvNO2);
				uiMapsSelectTvAqi = (TextView) parentView
						.findViewById(R.id.uiMapsSelectTvAqi);
				WeatherLocationIv = (ImageView) parentView
						.findViewById(R.id.WeatherLocationIv);
				uiMapsSelectTvAqi.setOnClickListener(new ViewOnClickListener());
				uiMapsSelectTvO3.setOnClickListener(new ViewOnClickListener());
				uiMapsSelectTvSO2.setOnClickListener(new ViewOnClickListener());
				uiMapsSelectTvNO2.setOnClickListener(new ViewOnClickListener());
				WeatherLocationIv
						.setOnClickListener(new ViewOnClickListener());
			}
			mapButtonTv.setOnClickListener(new ViewOnClickListener());
			// On this first call initMapDatas is still null, so loc() skips locate(); setMapSize
			// in initDatas centres the map instead when locPo is known.
			loc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 百度Map初始化
	 * 
	 * @return true 为设备地图，false 为天气地图
	 */
	protected abstract boolean initMap();

	@Override
	protected void initDatas() {
		try {
			// Zoom and centring come first so the first query loads markers for an already
			// positioned map.
			setMapSize();
			MarkerOptions markerOptions = new MarkerOptions();

			BaiduMap baiduMap = mapViewRef.get().getMap();
			initMapDatas = new InitMapDatas(getActivity(), mapViewRef.get(),
					baiduMap, markerOptions);

			// Loads the default quantity on entry: code 216 (PM2.5) on the device map, 224 (AQI)
			// on the weather map.
			if (initMap()) {
				clickMedia(uiMapsSelectTvPm25, 216);
			} else {
				clickMedia(uiMapsSelectTvAqi, 224);
			}
			// mLocationClient was assigned by loc() during initViews; if that assignment failed,
			// this throws and the catch skips the listener registration below.
			mLocationClient.start();
			// Only the finish callback does work, so the visible area is recomputed once per pan
			// or zoom rather than on every frame.
			baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
				/**
				 * 地图状态发生变化时回调的接口
				 * 
				 * @param mapStatus
				 *            地图状态改变开始时的地图状态
				 */
				public void onMapStatusChangeStart(MapStatus mapStatus) {
				}

				/**
				 * 地图状态变化结束时回调的接口
				 * 
				 * @param status
				 *            地图状态改变后的地图状态
				 */
				public void onMapStatusChangeFinish(MapStatus status) {
					updateMapState(status);
				}

				/**
				 * 地图状态变化中的回调接口
				 * 
				 * @param mapStatus
				 *            实时地图状态
				 */
				public void onMapStatusChange(MapStatus mapStatus) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 方法功能：地图状态变化结束时，计算屏幕可见区域的范围
	 */
	private void updateMapState(MapStatus status) {
		// Converts screen points to map coordinates through the current projection and gathers
		// them into a LatLngBounds covering the visible map.
		final LatLng center = status.target;
		final double latitude = center.latitude;
		final double longitude = center.longitude;
		Log.i("中心点坐标", latitude + "," + longitude);
		int[] metrics = UIUtil.getScreenMetrics(getActivity());
		int width = metrics[0];
		int height = metrics[1];
		// 左上角
		Point leftTopPoint = new Point();
		leftTopPoint.x = 0;
		leftTopPoint.y = 0;
		// 左下角
		Point leftBottomPoint = new Point();
		leftBottomPoint.x = 0;
		// The bottom corners are raised by the action bar height, so the bounds leave out the
		// strip covered by the bar.
		leftBottomPoint.y = height
				- getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		// 右上角
		Point rightTopPoint = new Point();
		rightTopPoint.x = width;
		rightTopPoint.y = 0
				+ getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		// 右下角
		Point rightBottomPoint = new Point();
		rightBottomPoint.x = width;
		rightBottomPoint.y = height
				- getResources().getDimensionPixelSize(R.dimen.actionbar_height);

		BaiduMap baiduMap = mapViewRef.get().getMap();
		LatLng leftTop = baiduMap.getProjection().fromScreenLocation(
				leftTopPoint);
		LatLng leftBottom = baiduMap.getProjection().fromScreenLocation(
				leftBottomPoint);
		LatLng rightTop = baiduMap.getProjection().fromScreenLocation(
				rightTopPoint);
		LatLng rightBottom = baiduMap.getProjection().fromScreenLocation(
				rightBottomPoint);
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		boundsBuilder.include(leftTop);
		boundsBuilder.include(leftBottom);
		boundsBuilder.include(rightTop);
		boundsBuilder.include(rightBottom);
		LatLngBounds bounds = boundsBuilder.build();
		bounds.getCenter();

	}

	@Override
	protected void netChange(int apnType) {
		// Any non-zero network type reloads the default quantity for the current kind of map; a
		// value of 0 does nothing.
		if (0 != apnType) {
			if (initMap()) {
				clickMedia(uiMapsSelectTvPm25, 216);
			} else {
				clickMedia(uiMapsSelectTvAqi, 224);
			}

		}
	}

	@Override
	protected void receiverHandler(Intent intent, String action, int status,
			boolean isSuccess, String message) {
	}

	@Override
	protected void viewClickListener(View v) {
		try {
			switch (v.getId()) {
			case R.id.mapButtonTv: {
				// The first tap moves the state from Off to On and shows the list; the next tap
				// hides it and restores the down arrow background.
				if (mState != ToggleState.On) {
					mState = ToggleState.On;
					uiMapsSelectListLayout.setVisibility(View.VISIBLE);
					mapButtonTv.setBackground(getResources().getDrawable(
							R.drawable.ui_maps_bt_up_bg));
				} else if (mState != ToggleState.Off) {
					mState = ToggleState.Off;
					uiMapsSelectListLayout.setVisibility(View.GONE);
					mapButtonTv.setBackground(getResources().getDrawable(
							R.drawable.ui_maps_bt_down_bg));
				}
				break;
			}
			// Highlights the minimum tab with white text, clears the markers and queries the
			// current media with period 0.
			case R.id.popTab24hTv: {
				uiMapsMaxValueTv.setBackground(getResources().getDrawable(
						R.drawable.ui_weather_detail_pop_tab_right_full));
				uiMapsMaxValueTv.setTextColor(getResources().getColor(
						R.color.ui_maps_select_bottom_bg));
				uiMapsAverageValueTv.setBackground(getResources().getDrawable(
						R.drawable.ui_weather_detail_pop_tab_center));
				uiMapsAverageValueTv.setTextColor(getResources().getColor(
						R.color.ui_maps_select_bottom_bg));
				uiMapsMinimumValueTv.setBackground(getResources().getDrawable(
						R.drawable.ui_weather_detail_pop_tab_left));
				uiMapsMinimumValueTv.setTextColor(getResources().getColor(
						R.color.white));
				mapViewRef.get().getMap().clear();
				String minimum = MapNetUtils.buildDevUrl(getMedia(), 0);
				initMapDatas.queryMapLocs(minimum, getMedia());
				break;
			}
			// averageValue() applies the same tab styling that clickMedia uses, then period 1 is
			// queried.
			case R.id.popTab7DTv: {
				averageValue();
				mapViewRef.get().getMap().clear();
				String average = MapNetUtils.buildDevUrl(getMedia(), 1);
				initMapDatas.queryMapLocs(average, getMedia());
				break;
			}
			// Highlights the maximum tab with white text and queries period 2, mirroring the
			// popTab24hTv case.
			case R.id.popTab30DTv: {
				uiMapsMaxValueTv.setBackground(getResources().getDrawable(
						R.drawable.ui_weather_detail_pop_tab_right));
				uiMapsMaxValueTv.setTextColor(getResources().getColor(
						R.color.white));
				uiMapsAverageValueTv.setBackground(getResources().getDrawable(
						R.drawable.ui_weather_detail_pop_tab_center));
				uiMapsAverageValueTv.setTextColor(getResources().getColor(
						R.color.ui_maps_select_bottom_bg));
				uiMapsMinimumValueTv.setBackground(getResources().getDrawable(
						R.drawable.ui_weather_detail_pop_tab_left_full));
				uiMapsMinimumValueTv.setTextColor(getResources().getColor(
						R.color.ui_maps_select_bottom_bg));
				mapViewRef.get().getMap().clear();
				String max = MapNetUtils.buildDevUrl(getMedia(), 2);
				initMapDatas.queryMapLocs(max, getMedia());
				break;
			}
			// Both location icons only re-run setMapSize, which re-zooms and re-centres on the
			// last known position.
			case R.id.locationIv:
				setMapSize();
				break;
			case R.id.uiMapsSelectTvPm25:
				clickMedia(uiMapsSelectTvPm25, 216);
				break;
			case R.id.uiMapsSelectTvPm10:
				clickMedia(uiMapsSelectTvPm10, 221);
				break;
			case R.id.uiMapsSelectTvCo2:
				clickMedia(uiMapsSelectTvCo2, 48);
				break;
			case R.id.uiMapsSelectTvVoc:
				clickMedia(uiMapsSelectTvVoc, 217);
				break;
			case R.id.uiMapsSelectTvTVOC:
				clickMedia(uiMapsSelectTvTVOC, 226);
				break;
			case R.id.uiMapsSelectTvTemp:
				clickMedia(uiMapsSelectTvTemp, 201);
				break;
			case R.id.uiMapsSelectTvHumi:
				clickMedia(uiMapsSelectTvHumi, 202);
				break;
			case R.id.uiMapsSelectTvLight:
				clickMedia(uiMapsSelectTvLight, 208);
				break;
			case R.id.uiMapsSelectTvNoise:
				clickMedia(uiMapsSelectTvNoise, 209);
				break;
			case R.id.uiMapsSelectTvHcho:
				clickMedia(uiMapsSelectTvHcho, 23);
				break;
			case R.id.uiMapsSelectTvCh4:
				clickMedia(uiMapsSelectTvCh4, 1);
				break;
			case R.id.uiMapsSelectTvCo:
				clickMedia(uiMapsSelectTvCo, 4);
				break;
			case R.id.WeatherLocationIv:
				setMapSize();
				break;
			case R.id.uiMapsSelectTvAqi:
				clickMedia(uiMapsSelectTvAqi, 224);
				break;
			case R.id.uiMapsSelectTvO3:
				clickMedia(uiMapsSelectTvO3, 42);
				break;
			case R.id.uiMapsSelectTvSO2:
				clickMedia(uiMapsSelectTvSO2, 43);
				break;
			case R.id.uiMapsSelectTvNO2:
				clickMedia(uiMapsSelectTvNO2, 44);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Ln.e(e, "MapsFragment viewClickListener");
		}
	}

	/**
	 * Resets the selector UI: the label takes the chosen text, the list closes and the tabs return
	 * to the average tab before the new query. Example: tapping CO passes 4, so media becomes 4
	 * and the device map requests buildDevUrl(4, 1).
	 */
	private void clickMedia(TextView textView, int media) {
		try {
			// Old markers are cleared first so readings of the previous quantity do not stay on
			// the map.
			mapViewRef.get().getMap().clear();
			setMedia(media);
			mapButtonTv.setText(textView.getText());
			uiMapsSelectListLayout.setVisibility(View.GONE);
			mapButtonTv.setBackground(getResources().getDrawable(
					R.drawable.ui_maps_bt_down_bg));
			mState = ToggleState.Off;
			averageValue();
			String url;
			if (initMap()) {
				// The device map asks for the average (1), the tab averageValue() marks. The tab
				// handlers send 0, 1 or 2 for popTab24hTv, popTab7DTv and popTab30DTv.
				url = MapNetUtils.buildDevUrl(media, 1);
			} else {
				url = MapNetUtils.buildWeatherUrl(media);
			}
			initMapDatas.queryMapLocs(url, media);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * On the weather map the tab views are never bound and stay null, so this check turns the
	 * method into a no-op there.
	 */
	private void averageValue() {
		try {
			if (null != uiMapsMaxValueTv && null != uiMapsMaxValueTv
					&& null != uiMapsMinimumValueTv) {
				uiMapsMaxValueTv.setBackground(getResources().getDrawable(
						R.drawable.ui_weather_detail_pop_tab_right_full));
				uiMapsMaxValueTv.setTextColor(getResources().getColor(
						R.color.ui_maps_select_bottom_bg));
				uiMapsMaxValueTv.setTextColor(getResources().getColor(
						R.color.ui_maps_select_bottom_bg));
				uiMapsAverageValueTv.setBackgroundColor(getResources()
						.getColor(R.color.ui_maps_select_bottom_bg));
				uiMapsAverageValueTv.setTextColor(getResources().getColor(
						R.color.white));
				uiMapsMinimumValueTv.setBackground(getResources().getDrawable(
						R.drawable.ui_weather_detail_pop_tab_left_full));
				uiMapsMinimumValueTv.setTextColor(getResources().getColor(
						R.color.ui_maps_select_bottom_bg));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置地图显示大小
	 */
	private void setMapSize() {
		// Called from initDatas and from the location icons; it always zooms to level 10, then
		// centres only when a position is known.
		try {
			mapViewRef.get().showZoomControls(false);
			mapViewRef.get().showScaleControl(false);
			BaiduMap baiduMap = mapViewRef.get().getMap();
			baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(10));
			// 设置地图中心点
			if (null != locPo) {
				// locPo stores its coordinates as strings; a parse failure is caught and leaves
				// the map at the new zoom level but not re-centred.
				double centreLat = Double.parseDouble(locPo.getLat());
				double centreLon = Double.parseDouble(locPo.getLng());
				LatLng centrelatLng = new LatLng(centreLat, centreLon);
				baiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(centrelatLng));
			}
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	@Override
	protected void forward() {
	}

	/**
	 * The two states of the selector list toggled by mapButtonTv.
	 */
	enum ToggleState {
		On, Off
	}

	/**
	 * 开启定位线程
	 */
	@Override
	protected void startThread() {
		try {
			isMapLoadOver = false;
			if (null != locHandler) {
				// Removing any pending run before posting keeps at most one LocThread in the
				// queue, even when startThread is called twice.
				locHandler.removeCallbacks(locThread);
			}
			locHandler.post(locThread);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 移除定位线程
	 */
	@Override
	protected void endThread() {
		try {
			isMapLoadOver = true;
			if (null != locHandler) {
				// Clears any queued copy, so the 2-second retry loop stops until startThread.
				locHandler.removeCallbacks(locThread);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 百度定位
	 */
	protected void loc() {
		try {
			// Uses the application's single client, so starting or stopping it here affects every
			// user of that client.
			mLocationClient = application.mLocationClient;
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			locPo = application.mLocPo;
			// 如果有经纬度信息则停止定位
			if (null != locPo) {
				// Once a position exists, the city is saved to preferences and the client is
				// stopped, which also ends the LocThread retry loop.
				City city = new City();
				// 分析经纬度
				mLatitude = Double.valueOf(locPo.getLat());
				mLongitude = Double.valueOf(locPo.getLng());
				city.setCity(locPo.getCity());
				PreferenceUtil.saveCityLoc(getActivity(), city);
				mLocationClient.stop();
				// A coordinate of exactly 0 is treated as no fix, and locate() is skipped until
				// initDatas has created initMapDatas.
				if (mLatitude != 0 && mLongitude != 0 && initMapDatas != null) {
					initMapDatas.locate(mLatitude, mLongitude);
				}
			}
		} catch (Exception e) {
			Ln.e(e, "解析地理信息异常");
		}
	}

	/**
	 * Read by the tab handlers so the period tabs re-query whichever quantity clickMedia last
	 * chose.
	 */
	protected int getMedia() {
		return media;
	}

	protected void setMedia(int media) {
		this.media = media;
	}

}
