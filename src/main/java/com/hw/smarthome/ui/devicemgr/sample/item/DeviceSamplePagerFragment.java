/*
 * Shows a sample device page on top of DeviceDetailPagerFragmentBase, refreshed by Runnables
 * posted to Handlers created with the fragment. sendUpdateAQIHandler replaces any pending AQI
 * runnable with one that holds weak references to the panels. Each AQI run reads the device from
 * ServerDeviceHandler, chooses the gas layout or the AQI layout by sensor type, fills it and
 * reposts itself after 5 s. startThread starts a bird-image slide that restarts every 15 s, plus a
 * weather request to the service repeated every 5 s while a saved city exists and weatherPo is
 * null; receiverHandler answers that request's action by calling updateWeather. endThread removes
 * all three pending runnables.
 */
package com.hw.smarthome.ui.devicemgr.sample.item;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.hw.smarthome.ui.devicemgr.detail.item.DeviceDetailPagerFragmentBase;
import com.hw.smarthome.ui.devicemgr.util.HomeUtil;
import com.hw.smarthome.ui.devicemgr.util.RealTimeUtils;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.po.City;
import com.hw.util.DateUtils;
import com.hw.util.Ln;
import com.hw.util.LocaleUtils;
import com.hw.util.PreferenceUtil;
import com.wg.sensor.SensorStateUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DeviceSamplePagerFragment extends DeviceDetailPagerFragmentBase {
	
	/**
	 * Latest AQI runnable; replaced on each sendUpdateAQIHandler call and removed in endThread.
	 */
	private UpdateAQIThread updateAQIThread;
	private Handler mAQIHandler = new Handler();
	private Handler mAnimationHandler = new Handler();
	private AnimationThread animationThread = null;
	private Handler mUpdateWeatherHandler = new Handler();
	private UpdateWeatherThread updateWeatherThread = null;
	
	
	/**
	 * Returns a new fragment on each call; no state is shared between instances.
	 */
	public static DeviceSamplePagerFragment getInstance() {
        return new DeviceSamplePagerFragment();
    }
	
	@Override
	protected void receiverHandler(Intent intent, String action, int type, boolean result, String message) {
		// Switching on a String, so a null action throws NullPointerException.
		switch (action) {
		case "bigscreen!getWeatherDetailInfo":
			updateWeather();
			break;
		default:
			break;
		}
	}

	@Override
	protected void sendUpdateAQIHandler() {
		// Removing the old runnable first keeps a single AQI refresh loop; without it each call
		// would add another 5 s loop.
		if (updateAQIThread != null) {
			mAQIHandler.removeCallbacks(updateAQIThread);
		}
		// Captures the current panel views as weak references so a pending run does not keep a
		// destroyed view tree alive.
		updateAQIThread  = new UpdateAQIThread(coLy,uiHomeAQILayout,uiHomeGasLayout,uiHomeSolution,
				 uiHomePagerSumSensorLayout,uiHomePagerLoc,cityLayout,
				 uiHomeUpdateTime,sensorTypeTv,uiHomeAQI,uiHomeScore);
		mAQIHandler.post(updateAQIThread);
	}
	

	/**
	 * Slides a view horizontally from fromXDelta to toXDelta with overshoot. On end the offset is
	 * written into the layout, so the view stays at the end position instead of snapping back. E.g.
	 * 0 to 1600 moves right by 1600 px.
	 */
	public static void slideview(int duration,int startOffset,final View view,
			float fromXDelta, final float toXDelta) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				fromXDelta, toXDelta, 0, 0);
		translateAnimation
				.setInterpolator(new OvershootInterpolator());
		translateAnimation.setDuration(duration);
		translateAnimation.setStartOffset(startOffset);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {}
					@Override public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						// The view's layout did not move during the animation, so the final left
						// is the old left plus the distance travelled; for example, left 10 with 0
						// to 1600 gives 1610.
						int left = view.getLeft() + (int) (toXDelta - fromXDelta);
						int top = view.getTop();
						int width = view.getWidth();
						int height = view.getHeight();
						// Clearing the animation before relayout stops its transform from being
						// applied on top of the new position, which would double the shift.
						view.clearAnimation();
						view.layout(left, top, left + width, top + height);
					}
				});
		view.startAnimation(translateAnimation);
	}
	
	protected void updateAQI(WeakReference<View> coLyRef, WeakReference<View> uiHomeAQILayoutRef,
			WeakReference<View> uiHomeGasLayoutRef,	WeakReference<View> uiHomeSolutionRef, WeakReference<View> uiHomePagerSumSensorLayoutRef,
			WeakReference<View> uiHomePagerLocRef, WeakReference<View> cityLayoutRef,
			WeakReference<TextView> uiHomeUpdateTimeRef, WeakReference<TextView> sensorTypeTvRef,
			WeakReference<TextView> uiHomeAQIRef, WeakReference<TextView> uiHomeScoreRef) {
		try {
			// If the lookup by this fragment's id returns null, the next line throws into the
			// catch below and this run only logs.
			DevicePO current = ServerDeviceHandler.getInstance(mContext).getDevicePO(getDeviceId());
				
			
			current.setCreateTime(DateUtils.getCurrentTime());
			boolean hasDataUpload = true;
			
			// Sensor type 1 selects the gas layout; every other type selects the AQI layout.
			int sensorType = SmartHomeServiceUtil.getSensorTypeWithId(getDeviceId());
			
			if (sensorType == 1) {
				// Upload is treated as absent when the create time is null, empty or starts with
				// 1900.
				if (current.getCreateTime() == null || "".equals(current.getCreateTime()) || current.getCreateTime().startsWith("1900")) {
					hasDataUpload = false;
				}
				
					//隐藏PM2.5面板显示甲烷可燃气
				uiHomeAQILayoutRef.get().setVisibility(View.GONE);
				uiHomeGasLayoutRef.get().setVisibility(View.VISIBLE);
				uiHomeSolutionRef.get().setVisibility(View.GONE);
				
					//隐藏泳池水质测量台面板
				uiHomePagerSumSensorLayoutRef.get().setVisibility(View.GONE);
				// Location and city rows are hidden in gas mode whatever the locale.
				uiHomePagerLocRef.get().setVisibility(View.GONE);
				cityLayoutRef.get().setVisibility(View.GONE);
				
				updateGasView(current, hasDataUpload);
				
				//根据环境媒体量中是否有4号传感器数据,显示或者隐藏CO面板
				Map<Integer, String> mediaValue = current.getMediaValue();
				
				// CO panel visibility follows whether media key 4 is present. A cleared coLy
				// reference is skipped, but the other references are dereferenced without checks,
				// and a cleared one throws into the catch.
				if (mediaValue != null ) {
					if (coLyRef != null && coLyRef.get() != null) {
						if (mediaValue.containsKey(4)) {
							coLyRef.get().setVisibility(View.VISIBLE);
						} else {
							coLyRef.get().setVisibility(View.GONE);
						}
					}
				} else {
					Ln.w("updateAQI显示mediaValue异常");
				}
			} else {
				if (current.getCreateTime() == null || "".equals(current.getCreateTime()) || current.getCreateTime().startsWith("1900")) {
					hasDataUpload = false;
				}
				uiHomeAQILayoutRef.get().setVisibility(View.VISIBLE);
				uiHomeGasLayoutRef.get().setVisibility(View.GONE);
				
					//隐藏泳池水质测量台面板
				uiHomePagerSumSensorLayoutRef.get().setVisibility(View.GONE);
				
				// Location and city rows show only when LocaleUtils.isCn is true.
				if (LocaleUtils.isCn(mMainActivity)) {
					uiHomePagerLocRef.get().setVisibility(View.VISIBLE);
					cityLayoutRef.get().setVisibility(View.VISIBLE);
				} else {
					uiHomePagerLocRef.get().setVisibility(View.GONE);
					cityLayoutRef.get().setVisibility(View.GONE);
				}
				
				// A cleared reference reaches updateAQIView as null and throws inside that
				// method's own catch.
				updateAQIView(current,hasDataUpload, uiHomeUpdateTimeRef.get(), sensorTypeTvRef.get(), uiHomeAQIRef.get(),uiHomeScoreRef.get(),uiHomeSolutionRef.get());
			}
			
		} catch (Exception e) {
			// Catching every failure here lets the AQI runnable still repost after a bad run.
			Ln.e(e, "更新AQI异常");
		} 
	}
	
	
	/**
	 * 根据设备和数据更新AQI实时数据
	 * @param current
	 * @param hasDataUpload
	 * @param uiHomeUpdateTime
	 * @param sensorTypeTv
	 * @param uiHomeAQI
	 * @param uiHomeScore
	 * @param uiHomeSolution
	 */
	private void updateAQIView(DevicePO current,boolean hasDataUpload,TextView uiHomeUpdateTime,TextView sensorTypeTv ,TextView uiHomeAQI,
				TextView uiHomeScore,View uiHomeSolution  ) {
		// 在线数据获取显示
		
		if (current != null){
			try {
				// Without params, only the locale check further down runs.
				Map<String, String> param = current.getParam();
				if (param != null) {
					Map<Integer, String> detailMedia = current.getMediaValue();
					//更新更新时间
					String createTime = HomeUtil.getUpdateTime(mContext, current);
					uiHomeUpdateTime.setText(createTime);
					// rankType is the media key picked as the main sensor; it chooses the title
					// and also indexes the value shown.
					int rankType = RealTimeUtils.rankMainSensor(detailMedia);
					int titleRes =0;
					
					// Unlisted rank types leave the title text unchanged.
					switch (rankType) {
					case 201:
						titleRes = R.string.ui_pager_tem_title;
						break;
					case 202:
						titleRes = R.string.ui_pager_hum_title;
						break;
					case 217:
						titleRes = R.string.ui_pager_voc_title;
						break;
					case 216:
						titleRes = R.string.ui_pager_pm25_title;
						break;
					case 23:
						titleRes = R.string.ui_pager_ch2o_title;
						break;
					case 48:
						titleRes = R.string.ui_pager_co2_title;
						break;
					default:
						break;
					}
					if (titleRes!=0) {
						sensorTypeTv.setText(mMainActivity.getResources().getString(titleRes));
					}
					
					// detailMedia is not null-checked; a null map throws, and the whole view
					// update is logged and skipped.
					String mainScore = detailMedia.get(rankType);
					//显示指数
					uiHomeAQI.setText(mainScore);
					// The "无" placeholder and null bypass the numeric check.
					if (!"无".equals(mainScore) && mainScore!=null) {
						// 校验数值格式,非数字时抛出异常
						Float.valueOf(mainScore);
					}
					// The state, its name and its color all come from SensorStateUtils for the
					// same rankType and value.
					int state = SensorStateUtils.getState(rankType,mainScore);
					String status = SensorStateUtils.getSensorStateName(mMainActivity, rankType, state);
					int stateColor = SensorStateUtils.getSensorStateColor(mMainActivity, rankType, state);
					
					uiHomeScore.setText(status);
					uiHomeScore.setTextColor(stateColor);
					//二氧化碳、PM2.5、VOC数据齐全时才显示附近溶液检测
					int levelCount = 0;
					if (param!=null) {
						Iterator<Entry<Integer, String>> iter = detailMedia.entrySet().iterator();
						Entry<Integer, String> entry;
						int mediaTypeIn = 0;
						// Counts how many of keys 48, 216 and 217 occur. Map keys are unique, so
						// the count reaches 3 only when all three are present; keys {48, 216, 201}
						// give 2 and hide the panel.
						while (iter.hasNext()) {
							entry = iter.next();
							mediaTypeIn = entry.getKey();
							if (mediaTypeIn == 48) {
								levelCount++;
							} else if(mediaTypeIn == 216) {
								levelCount++;
							} else if(mediaTypeIn == 217) {
								levelCount++;
							}
						}
					}
					if (levelCount ==3) {
						uiHomeSolution.setVisibility(View.VISIBLE);
					} else {
						uiHomeSolution.setVisibility(View.GONE);
					}
					
				}
				// Runs even without params and overrides the visibility set above whenever isCn is
				// false.
				if (!LocaleUtils.isCn(mMainActivity)) {
					uiHomeSolution.setVisibility(View.GONE);
				}
				
			} catch (Exception e) {
				Ln.e(e, "初始化实时数据异常 " + current);
			}
		}
	}
	
	private void updateGasView(DevicePO current, boolean hasDataUpload) {
		Map<String, String> param = current.getParam();
		// With no params, the gas panels keep their previous text.
		if (param != null) {
			//更新更新时间
			String createTime = HomeUtil.getUpdateTime(mContext, current);
			uiHomeUpdateTime.setText(createTime);
		
			String ch4Text = "";
			if (current != null && !"null".equals(current)) {
				// Concatenating onto "" turns a missing key into the text "null", which
				// Double.valueOf rejects with NumberFormatException; that propagates to
				// updateAQI's catch.
				ch4Text += param.get("SensorNo_1_SensorData");
			} else {
				ch4Text = "0";
			}
			String uiHomeCh4Text = "";
			
			Double ch4Value = Double.valueOf(ch4Text);
			
			int uiHomeCh4TextColor = 0;
			// Without an upload the text is the no-data string in white, whatever the value.
			if (!hasDataUpload) {
				uiHomeCh4Text += mMainActivity.getResources().getString(R.string.ui_pager_gas_no);
				uiHomeCh4TextColor = Color.WHITE;
			} else {
				// ch4Value below 7.0 reads normal in white, and 7.0 or more reads leak in rgb(223,
				// 95, 50); for example, 6.9 is normal and 7.0 is a leak.
				if (ch4Value < 7.0) {
					uiHomeCh4Text = mMainActivity.getResources().getString(R.string.ui_pager_gas_normal);
					uiHomeCh4TextColor = Color.WHITE;
				} else if (ch4Value >= 7.0){
					uiHomeCh4Text = mMainActivity.getResources().getString(R.string.ui_pager_gas_leak);
					uiHomeCh4TextColor = Color.rgb(223, 95, 50);
				}
			
			}
			uiHomeCh4.setTextColor(uiHomeCh4TextColor);
			uiHomeCh4.setText(uiHomeCh4Text);
			
			String coText = "";
			if (current != null && !"null".equals(current)) {
				coText += param.get("SensorNo_4_SensorData");
			} else {
				coText = "0";
			}
			Double coValue = Double.valueOf(coText);
			
			int uiHomeCOTextColor = 0;
			String uiHomeCOText = "";
			if (!hasDataUpload) {
				uiHomeCOText += mMainActivity.getResources().getString(R.string.ui_pager_gas_no);
				uiHomeCOTextColor = Color.WHITE;
			} else {
				// The same rule applies to coValue with a threshold of 100.0, so 99.9 is normal
				// and 100.0 is a leak.
				if (coValue < 100.0) {
					uiHomeCOText = mMainActivity.getResources().getString(R.string.ui_pager_gas_normal);
					uiHomeCOTextColor = Color.WHITE;
				} else if (coValue >= 100.0){
					uiHomeCOText = mMainActivity.getResources().getString(R.string.ui_pager_gas_leak);
					uiHomeCOTextColor = Color.rgb(223, 95, 50);
				}
			}
			uiHomeCO.setTextColor(uiHomeCOTextColor);
			uiHomeCO.setText(uiHomeCOText);
			
		}
	}
	
	
	@Override
	protected void startThread() {
		// Both loops start at once; after that, the animation reposts every 15 s and the weather
		// loop reposts under the conditions in UpdateWeatherThread.
		animationThread = new AnimationThread(uiHomePagerBird);
		mAnimationHandler.removeCallbacks(animationThread);
		mAnimationHandler.post(animationThread);
		
		updateWeatherThread = new UpdateWeatherThread();
		mUpdateWeatherHandler.removeCallbacks(updateWeatherThread);
		mUpdateWeatherHandler.post(updateWeatherThread);
	}


	@Override
	protected void endThread() {
		// Removing the pending post ends each loop, because every loop continues only by reposting
		// itself.
		if (updateAQIThread!=null) {
			mAQIHandler.removeCallbacks(updateAQIThread);
		}
		if (mAnimationHandler!=null) {
			mAnimationHandler.removeCallbacks(animationThread);
		}
		if (mUpdateWeatherHandler!=null) {
			mUpdateWeatherHandler.removeCallbacks(updateWeatherThread);
		}
	}
	
	
	private class AnimationThread implements Runnable{
		private WeakReference<ImageView> uiHomePagerBirdRef;
		
	
		
		public AnimationThread(ImageView uiHomePagerBird) {
			uiHomePagerBirdRef = new WeakReference<ImageView>(uiHomePagerBird);
		}

		@Override
		public void run() {
			try {
				ImageView img = uiHomePagerBirdRef.get();
				// The 90 s slide is restarted every 15 s, long before it ends. A cleared reference
				// makes startAnimation throw before the repost, so the loop stops.
				slideview(90000, 0,img, 0.0f,1600.0f);
				mAnimationHandler.postDelayed(animationThread, 15000);
			} catch (Exception e) {
				Ln.e(e, "初始化数据异常");
			}
		}
	}
	
	private class UpdateWeatherThread implements Runnable{
		
		public UpdateWeatherThread() {
			
		}

		@Override
		public void run() {
			try {
				Bundle bundle = new Bundle();
				// With no saved city there is no request and no repost, so the weather loop ends.
				City city = PreferenceUtil.getCityLoc(getContext());
				
				if (city != null) {
					String cityName = city.getCity();
					
					bundle.putString("CITY", cityName);
					MainAcUtils.send2Service(getContext(), bundle,"bigscreen!getWeatherDetailInfo",0);
					
					// Repeats every 5 s until weatherPo has been set.
					if (weatherPo == null) {
						mUpdateWeatherHandler.postDelayed(updateWeatherThread, 5000);
					}
					
				}
			} catch (Exception e) {
				Ln.e(e, "初始化数据异常");
			}
		}
	}
	
	private class UpdateAQIThread implements Runnable{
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
		
		public UpdateAQIThread(View coLy,View uiHomeAQILayout, View uiHomeGasLayout, 
				View uiHomeSolution, View uiHomePagerSumSensorLayout,
				View uiHomePagerLoc, View cityLayout,
				TextView uiHomeUpdateTime, TextView sensorTypeTv,
				TextView uiHomeAQI, TextView uiHomeScore) {
			coLyRef = new WeakReference<View>(coLy);
			uiHomeAQILayoutRef = new WeakReference<View>(uiHomeAQILayout);
			uiHomeGasLayoutRef = new WeakReference<View>(uiHomeGasLayout);
			
			uiHomeSolutionRef = new WeakReference<View>(uiHomeSolution);
			uiHomePagerSumSensorLayoutRef = new WeakReference<View>(uiHomePagerSumSensorLayout);
			uiHomePagerLocRef = new WeakReference<View>(uiHomePagerLoc);
			cityLayoutRef = new WeakReference<View>(cityLayout);
			uiHomeUpdateTimeRef = new WeakReference<TextView>(uiHomeUpdateTime);
			sensorTypeTvRef = new WeakReference<TextView>(sensorTypeTv);
			uiHomeAQIRef = new WeakReference<TextView>(uiHomeAQI);
			uiHomeScoreRef = new WeakReference<TextView>(uiHomeScore);
		}

		@Override
		public void run() {
			try {
				updateAQI(coLyRef,uiHomeAQILayoutRef,uiHomeGasLayoutRef,
						uiHomeSolutionRef,uiHomePagerSumSensorLayoutRef,uiHomePagerLocRef,
						cityLayoutRef,uiHomeUpdateTimeRef,sensorTypeTvRef,
						uiHomeAQIRef,uiHomeScoreRef);
				// Reposts the field rather than this, so the loop follows the newest runnable
				// installed by sendUpdateAQIHandler.
				mAQIHandler.postDelayed(updateAQIThread, 5000);
			} catch (Exception e) {
				Ln.e(e, "初始化数据异常");
			}
		}
	}
}
