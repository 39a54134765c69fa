/*
 * Base fragment that fixes the lifecycle order for its subclasses and relays SmartHomeService
 * broadcasts to them. onCreateView takes the layout from initContentView, and onViewCreated binds
 * the optional title bar before initViews. onResume registers a receiver when none exists, then
 * calls startThread and initDatas; onPause calls endThread and, unless isNeedPauseUnregistReceiver
 * is false, unregisters the receiver, which onDestroy otherwise removes. Each broadcast's "action"
 * bundle is unpacked for receiverHandler, with network changes also sent to netChange. initGPS and
 * openLocation prompt the user to turn on GPS in the system settings.
 */
package com.wg.smarthome.ui.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hw.smarthome.R;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.Ln;

/**
 * Fragment 基类
 */
public abstract class SmartHomeBaseFragment extends Fragment {
	/** mContext 上下文 */
	protected Context mContext;
	/**mReceiver 接收广播类*/
	protected MyReceiver mReceiver;
	
	/**
	 * Static and shared by every fragment: each onCreate replaces it with its own activity's
	 * support FragmentManager.
	 */
	public static FragmentManager mFManager;
	/**titleTxt 标题文字*/
	protected TextView titleTxt;
	/** titleLeftImg 左上角图标*/
	private ImageView titleLeftImg;
	/** titleLeftTxt 左边文字*/
	private TextView titleLeftTxt;
	/** titleSmartSceneTxt 智能界面中要用到的标题*/
	private TextView titleSmartSceneTxt;
	/** titleSmartModelTxt 智能界面中要用到的标题*/
	private TextView titleSmartModelTxt;
	/**左上角按钮*/
	private View titleLeftBtn;
	/** titleRightImg 右上角图标*/
	private ImageView titleRightImg;
	/** titleRightTxt 右边文字*/
	private TextView titleRightTxt;
	/**titleRightBtn 右上角按钮*/
	private View titleRightBtn;
	/**判断当前Fragment 是否在Onpause，是则true，默认false*/
	protected boolean isOnPause = false;
	/** 默认值 是否需要在 onPause 方法中注销广播接收者 */
	protected boolean isNeedPauseUnregistReceiver = true;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFManager = getActivity().getSupportFragmentManager();
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set again for the view. initReceiver, onPause and initGPS rely on it.
		mContext = getActivity();
		return initContentView(inflater);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		titleLeftImg = (ImageView) view.findViewById(R.id.titleLeftImg);
		titleSmartSceneTxt = (TextView) view.findViewById(R.id.homeTitleTxt);
		titleSmartModelTxt = (TextView) view.findViewById(R.id.homeTitle2Txt);
		titleLeftBtn = view.findViewById(R.id.titleLeftBtn);
		titleRightTxt = (TextView) view.findViewById(R.id.titleRightTxt);
		titleRightImg = (ImageView) view.findViewById(R.id.titleRightIv);
		titleRightBtn = view.findViewById(R.id.titleRightBtn);
		
		// Title widgets are optional; the title text comes from the subclass's setTitleRes
		// resource id.
		if (titleTxt != null) {
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(setTitleRes());
		}
		
		if (titleLeftBtn != null) {
			titleLeftBtn.setOnClickListener(new ViewOnClickListener());
		}
		
		if (titleRightBtn != null) {
			titleRightBtn.setOnClickListener(new ViewOnClickListener());
		}
		// initViews runs after the title bar is wired, with the same root view.
		initViews(view);
	}

	public class ViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
					case R.id.titleLeftBtn:
						// Back navigation uses this fragment's activity; viewClickListener
						// still runs for the same click.
						MainAcUtils.backFragment(getActivity().getSupportFragmentManager());
						break;
					default:
				}
				viewClickListener(v);
			} catch (Exception e) {
				Ln.e(e, "点击控件异常异常");
			}
		}
	}

	/** 网络状态变化时调用，默认空实现*/
	protected void netChange(int apnType) {
	
	}
	
	protected void initReceiver() {
		try {
			mReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(SmartHomeService.class.getName());
			// Registered with the hosting activity for broadcasts whose action is
			// SmartHomeService's class name, the same action the base activity listens for.
			mContext.registerReceiver(mReceiver, filter);
		} catch (Exception e) {
			Ln.e(e, "注销异常");
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Bundle bundle = intent.getBundleExtra("action");
				String actionName = bundle.getString("name");// 行为名
				int type = bundle.getInt("type");// 子类型
				boolean result = bundle.getBoolean("result");// 结果
				String message = bundle.getString("message");// 消息
				// A network change calls netChange before receiverHandler; the message holds the
				// network type as a number, with null or empty read as 0. A message of "1" gives
				// netChange(1), while a non-numeric one throws, is logged, and receiverHandler is
				// skipped for that broadcast.
				if ("NET_STATE_CHANGE".equals(actionName)) {
					netChange(Integer.valueOf((message != null && !"".equals(message))
							? message : "0"));// 网络改变
				}
				receiverHandler(intent, actionName, type, result, message);
			} catch (Exception e) {
				Ln.e(e, "传感器配置异常");
			}
		}
	}

	/**接收器处理方法*/
	protected abstract void receiverHandler(Intent intent, String actionName, int type, boolean result, String message);

	@Override
	public void onResume() {
		super.onResume();
		isOnPause = false;
		try {
			// Registration happens only when no receiver exists, so one kept across a pause with
			// isNeedPauseUnregistReceiver false is not registered twice.
			if (mReceiver == null) {
				initReceiver();
			}
			// startThread runs before initDatas on each resume; endThread mirrors it in onPause.
			startThread();
			initDatas();
		} catch (Exception e) {
			Ln.e(e, "启动" + getClass().getSimpleName() + "异常");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			// isOnPause is set before endThread, so endThread and anything it triggers already see
			// true.
			isOnPause = true;
			endThread();
			// When a subclass sets this flag to false, the receiver keeps getting broadcasts while
			// paused and is unregistered in onDestroy.
			if (isNeedPauseUnregistReceiver) {
				mContext.unregisterReceiver(mReceiver);
				// Clearing the field makes the next onResume build and register a fresh receiver
				// and lets onDestroy skip unregistering.
				mReceiver = null;
			}
		} catch (Exception e) {
			Ln.e(e, "暂停" + getClass().getSimpleName() + "异常");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// A receiver that onPause left registered is unregistered here, and the field is
			// cleared.
			if (mReceiver != null) {
				mContext.unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		} catch (Exception e) {
			Ln.e(e, "销毁" + getClass().getSimpleName() + "异常");
		}
	}
	
	protected abstract void initDatas();
	protected abstract void viewClickListener(View v);
	protected abstract void endThread();
	protected abstract void startThread();
	protected abstract void forward();
	protected abstract int setTitleRes();
	protected abstract void initViews(View view);
	protected abstract View initContentView(LayoutInflater inflater);
	
	/**
	 * The title setters only replace the stored field; they do not change which view is shown in
	 * the layout or re-attach click listeners.
	 */
	public TextView getTitleTxt() {
		return titleTxt;
	}

	public void setTitleTxt(TextView titleTxt) {
		this.titleTxt = titleTxt;
	}

	public TextView getTitleLeftTxt() {
		return titleLeftTxt;
	}

	public void setTitleLeftTxt(TextView titleLeftTxt) {
		this.titleLeftTxt = titleLeftTxt;
	}

	public ImageView getTitleLeftImg() {
		return titleLeftImg;
	}

	public void setTitleLeftImg(ImageView titleLeftImg) {
		this.titleLeftImg = titleLeftImg;
	}

	public TextView getTitleSmartSceneTxt() {
		return titleSmartSceneTxt;
	}

	public void setTitleSmartSceneTxt(TextView titleSmartSceneTxt) {
		this.titleSmartSceneTxt = titleSmartSceneTxt;
	}

	public TextView getTitleSmartModelTxt() {
		return titleSmartModelTxt;
	}

	public void setTitleSmartModelTxt(TextView titleSmartModelTxt) {
		this.titleSmartModelTxt = titleSmartModelTxt;
	}
	
	/**检查GPS连接*/
	public void initGPS() {
		// Uses getActivity(), so it must be called while the fragment is attached; only the GPS
		// provider is checked, not network location.
		LocationManager gpsManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSConnect = gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!isGPSConnect) {
			// The settings prompt appears only when the GPS provider is off.
			Toast.makeText(mContext, mContext.getString(R.string.open_gps_hint), Toast.LENGTH_SHORT).show();
			openLocation(mContext);
		}
	}

	/**设置GPS连接*/
	public void openLocation(final Context context){
		try {
			// Builds a warning dialog with cancel and confirm buttons; cancel only dismisses,
			// while confirm dismisses, shows a reminder toast and opens the system location
			// settings. Any exception while building or showing is logged.
			SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
			.setContentText(context.getString(R.string.setting_gps_hint))
			.setCancelText(context.getString(R.string.sensor_cancel))
			.setConfirmText(context.getString(R.string.setting_confirm))
			.showCancelButton(true)
			.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
				}
			})
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
					// 转到手机设置界面，用户设置GPS
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					Toast.makeText(context, context.getString(R.string.open_gps_remind), 
					Toast.LENGTH_SHORT).show();
					// Started from the fragment with request code 0, so the result returns to this
					// fragment's onActivityResult.
					startActivityForResult(intent, 0); 
				}
			});
			dialog.show();
		} catch (Exception e) {
			com.wg.util.Ln.e(e, "SweetAlertDialog点击异常");
		}
	}
	public View getTitleLeftBtn() {
		return titleLeftBtn;
	}

	public void setTitleLeftBtn(View titleLeftBtn) {
		this.titleLeftBtn = titleLeftBtn;
	}

	public ImageView getTitleRightImg() {
		return titleRightImg;
	}

	public void setTitleRightImg(ImageView titleRightImg) {
		this.titleRightImg = titleRightImg;
	}

	public TextView getTitleRightTxt() {
		return titleRightTxt;
	}

	public void setTitleRightTxt(TextView titleRightTxt) {
		this.titleRightTxt = titleRightTxt;
	}

	public View getTitleRightBtn() {
		return titleRightBtn;
	}

	public void setTitleRightBtn(View titleRightBtn) {
		this.titleRightBtn = titleRightBtn;
	}
}
