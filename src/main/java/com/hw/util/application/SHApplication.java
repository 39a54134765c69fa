/*
 * Stores the application context in a static field on startup and creates one location client. Its
 * listener turns each fix into a LocPo and keeps the latest one in mLocPo. getContext() returns
 * null until onCreate has run.
 */
package com.hw.util.application;

import android.app.Application;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.hw.util.loc.LocPo;

/**
 * 应用入口：保存全局Context,创建定位客户端并保存最近一次定位结果
 */
public class SHApplication extends Application {

	private static Context mContext;

	/** 定位客户端,由各界面按需start/stop */
	public LocationClient mLocationClient;
	/** 最近一次定位结果,尚未定位时为null */
	public LocPo mLocPo;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * 定位结果转为LocPo
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			LocPo locPo = new LocPo();
			locPo.setProvince(location.getProvince());
			locPo.setCity(location.getCity());
			locPo.setArea(location.getDistrict());
			locPo.setLoc(location.getAddrStr());
			locPo.setLat(String.valueOf(location.getLatitude()));
			locPo.setLng(String.valueOf(location.getLongitude()));
			// Replaces the whole result rather than updating fields, so LocPo references held
			// elsewhere keep their old values.
			mLocPo = locPo;
		}
	}
}
