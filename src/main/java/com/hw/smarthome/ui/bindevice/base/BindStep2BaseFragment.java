/*
 * An abstract second step of device binding: subclasses give two guide images and two guide texts
 * as resource ids, which initViews places into the shared step-two layout. Creation reads the
 * device type and device id from the fragment arguments. Tapping next only goes on when the
 * current connection is Wi-Fi; it then shows a warning dialog whose message is picked by device
 * type. Back on that dialog just closes it, while confirm closes it and calls forward to move to
 * the next step.
 */
package com.hw.smarthome.ui.bindevice.base;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hw.smarthome.R;
import com.hw.util.NetUtil;
import com.hw.util.UIUtil;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;

/**
 * 基础绑定第二步
 *
 */
public abstract  class BindStep2BaseFragment extends SmartHomeBaseFragment {

	
	protected TextView guideText1;  //引导描述1
	protected ImageView guideImage1;  //引导图片1
	protected TextView guideText2;  //引导描述2
	protected ImageView guideImage2;  //引导图片2
	private LinearLayout nextBtn;  //下一步布局
	/**
	 * Taken from the DEVICEID argument in onCreate.
	 */
	private String sensorId;
	
	/**
	 * Taken from the TYPE argument; dialog compares it against fixed type strings.
	 */
	private String mType; //设备类型
    /**
     * 设置引导图片1资源
     * @return
     */
    protected abstract int setGuideImage1Res();
	
	/**
	 * 设置引导图片2资源
	 * @return
	 */
	protected abstract int setGuideImage2Res();
	
	/**
	 * 设置引导文本1的资源
	 * @return
	 */
	protected abstract int setGuideText1Res();
	
	/**
	 * 设置引导文本2的资源
	 * @return
	 */
	protected abstract int setGuideText2Res();
	

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both mType and sensorId stay null until their setters are called.
		if (getArguments() != null) {
			mType = getArguments().getString("TYPE");
			sensorId = getArguments().getString("DEVICEID");
		}
		
	}

	@Override
	protected View initContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ui_binddevice_base_step2_fragment,null);
	}

	@Override
	protected void initViews(View parentView) {

		// Any exception, such as a missing view id, is only printed; views after the failing line
		// stay unassigned, so nextBtn can end up without a listener.
		try {
			guideImage1 = (ImageView)parentView.findViewById(R.id.guide1Image);
			guideImage1.setImageResource(setGuideImage1Res());  //设置图片资源
			guideText1 = (TextView)parentView.findViewById(R.id.guide1Text);
			guideText1.setText(setGuideText1Res());  //设置下步操作引导文字
			guideImage2 = (ImageView)parentView.findViewById(R.id.guide2Image);
			guideImage2.setImageResource(setGuideImage2Res());  //设置图片资源
			guideText2 = (TextView)parentView.findViewById(R.id.guide2Text);
			guideText2.setText(setGuideText2Res());  //设置下步操作引导文字
			nextBtn = (LinearLayout)parentView.findViewById(R.id.nextBtn);
			nextBtn.setOnClickListener(new ViewOnClickListener());
			// The title bar's left button is given the same listener type as the next button.
			getTitleLeftBtn().setOnClickListener(new ViewOnClickListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	@Override
	protected int setTitleRes() {
		return R.string.ui_binddevice_scan_step2_title;
	}

	@Override
	protected void receiverHandler(Intent intent, String actionName,
			int errorCode, boolean result, String message) {

	}
	
	@Override
	protected void startThread() {
		
	}

	@Override
	protected void endThread() {
		
	}
	
	@Override
	protected void initDatas() {
		
	}
	
	@Override
	protected void viewClickListener(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			// 判断wifi是否打开并且已连接
			if (NetUtil.getNetworkType(mContext) != ConnectivityManager.TYPE_WIFI){
				UIUtil.ToastMessage(mContext, mContext.getString(R.string.hint_no_wifi));
				return;
			}
			dialog();
			break;
		default:
			break;
		}
		
	}
	
	protected void dialog(){
		// Default message, replaced for four types; A2G_COLOR and A2Y_COLOR share one string, and
		// any other type keeps this one.
		String contentTxt = mContext.getString(R.string.ui_binddevice_base_step2_sweetalert_info);
		// equals is called on mType, so it has to be set, from arguments or setmType, before next
		// is tapped.
		if(mType.equals("AIRRADIO.A2SE")){
			contentTxt = mContext.getString(R.string.ui_binddevice_a2se_step2_sweetalert_info);
		}else if(mType.equals("AIRRADIO.A6")){
			contentTxt = mContext.getString(R.string.ui_binddevice_base_step2_sweetalert_info_a6);
		}else if(mType.equals("AIRRADIO.A2G_COLOR")){
			contentTxt = mContext.getString(R.string.ui_binddevice_base_step2_sweetalert_info_a2);
		}else if(mType.equals("AIRRADIO.A2Y_COLOR")){
			contentTxt = mContext.getString(R.string.ui_binddevice_base_step2_sweetalert_info_a2);
		}
		new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
		.setContentText(contentTxt)
		.setCancelText(mContext.getString(R.string.btn_back))
		.setConfirmText(mContext.getString(R.string.btn_next))
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				// Back only closes the dialog and leaves the user on this step.
				sDialog.dismiss();
			}
		}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
				// Dismissing first closes the dialog before forward, inherited from the base
				// fragment, moves on.
				forward();
			}
		}).show();
	}
	
	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}
	/**
	 * Returns the id from the DEVICEID argument, or whatever setSensorId stored last.
	 */
	public String getSensorId() {
		return sensorId;
	}

	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}
}
