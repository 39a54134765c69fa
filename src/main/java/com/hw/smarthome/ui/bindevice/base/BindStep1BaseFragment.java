/*
 * An abstract first step of device binding: subclasses supply a guide image and guide text as
 * resource ids, and this class inflates the shared layout, fills those in and wires the scan and
 * next controls. Creation reads the device type, category and manufacturer from the fragment
 * arguments and asks for camera permission when it is missing. When the views are built, a scanned
 * device id from the arguments pre-fills the id box. Tapping next needs a network connection and
 * an id of at most 16 characters before bindDevice is reached.
 */
package com.hw.smarthome.ui.bindevice.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.util.NetUtil;
import com.belbezo.android.ProgressHUD;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.yanzhenjie.permission.AndPermission;
import com.zf.view.HintView;

import java.util.regex.Pattern;

/**
 * 基础绑定设备第一步
 *
 */
public abstract  class BindStep1BaseFragment extends SmartHomeBaseFragment {

	
	
	
	/**
	 * Matches zero to 31 ASCII letters or digits, so an empty string also matches; the Pattern
	 * below is compiled once from it.
	 */
	private static final String DEVICE_ID_RE ="[a-zA-Z0-9]{0,31}";
	private static final Pattern DEVICE_ID_PATTERN =Pattern.compile(DEVICE_ID_RE);
	
	private TextView guideText;  //引导描述
	private ImageView guideImage;  //引导图片
	private LinearLayout nextBtn;  //下一步布局
	private View scan2D;    //扫描2D码布局
	private EditText deviceIdText; //设备id编辑框
	protected String mType; //设备类型
	protected String mCategory;//设备分类
	protected String mManufacturer;//设备制造商
	
    /**
     * Dismissed on pause and when its dialog is cancelled through LoadingListener.
     */
    private ProgressHUD mProgressHUD = null;//带转动蚌环形进度条
    
    /**
     * Created when the fragment is built, so both scan getters return this same object until
     * setScanPO replaces it.
     */
    private DevicePO scanPO = new DevicePO();
    
	
	/**
	 * 设置引导图片
	 * @return
	 */
	protected abstract int setGuideImage();
	
	/**
	 * 设置引导文本
	 * @return
	 */
	protected abstract int setGuideText();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	     // 申请相机权限
		if (!AndPermission.hasPermission(getContext(), Manifest.permission.CAMERA)) {
			// The request is sent only while the camera permission is missing; code 100 identifies
			// it in the permission result.
			AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA).send();
		}

		isNeedPauseUnregistReceiver = false;

		// Without arguments, mCategory, mType and mManufacturer stay null, and subclasses reading
		// them must allow for that.
		if (getArguments() != null) {
			// 获取扫描过的数据
			mCategory = getArguments().getString("DEVICEID");
			// This second assignment wins, so mCategory ends up holding the CATEGORY value; the
			// DEVICEID value is read again in initViews.
			mCategory = getArguments().getString("CATEGORY");
			mType = getArguments().getString("TYPE");
			mManufacturer = getArguments().getString("MANUFACTURER");
		}
	}
     
	@Override
	protected View initContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ui_binddevice_base_step1_fragment,null);
	}

	@Override
	protected void initViews(View parentView) {
		guideImage = (ImageView)parentView.findViewById(R.id.guideImage);
		// setGuideImage here is the subclass hook returning a drawable id, not the setter further
		// down that takes an ImageView.
		guideImage.setImageResource(setGuideImage());  //设置图片资源
		guideText = (TextView)parentView.findViewById(R.id.guideText);
		guideText.setText(setGuideText());  //设置引导文字
		scan2D = parentView.findViewById(R.id.scan2D);
		scan2D.setOnClickListener(new ViewOnClickListener());
		
		deviceIdText = (EditText)parentView.findViewById(R.id.deviceIdText);
		// A null or empty id leaves the box as inflated; an id such as "A1B2" from an earlier scan
		// pre-fills it.
		String scannedDeviceId = getArguments() == null ? null : getArguments().getString("DEVICEID");
		if(scannedDeviceId != null && !"".equals(scannedDeviceId)){
			deviceIdText.setText(scannedDeviceId);
		}
		nextBtn = (LinearLayout)parentView.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(new ViewOnClickListener());
	}

	
	
	@Override
	protected int setTitleRes() {
		return R.string.ui_binddevice_scan_step1_title;
	}

	@Override
	protected void initDatas() {
		
	}

	/**
	 * 绑定按钮点击
	 */
	private void bindDevice(){
		
	}
	
	@Override
	protected void viewClickListener(View v) {
		// Every click is dropped when NetUtil reports no network, before the button id is even
		// checked.
		if(!NetUtil.chkNetwork(mContext))
			return;
		
		switch (v.getId()) {
		case R.id.nextBtn:   //下一步 

			// Counts characters of the typed text: a 17-character id shows the length hint and
			// stops, while exactly 16 goes on to bindDevice.
			if(deviceIdText.getText().toString().length() > 16){
				HintView.hint(mContext, mContext.getResources().getString(R.string.ui_binddevice_length_error));
				return;
			}
			bindDevice();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载监听
	 */
	private class LoadingListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {

			// The HUD may never have been created, so it is checked before dismissing.
			if (mProgressHUD != null) {
				mProgressHUD.dismiss();
			}
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Dismissing on pause keeps the progress ring from staying up while the fragment is not in
		// front.
		if(mProgressHUD != null)mProgressHUD.dismiss();
	}
	


	private void scan() {
	
	}

	@Override
	protected void receiverHandler(Intent intent, String action,
			int errorCode, boolean result, String message) {
		
	}

	@Override
	protected void startThread() {
		
	}

	@Override
	protected void endThread() {
		
	}
	public ImageView getGuideImage() {
		return guideImage;
	}

	public LinearLayout getNextBtn() {
		return nextBtn;
	}


	public View getScan2D() {
		return scan2D;
	}

	public TextView getGuideText() {
		return guideText;
	}

	/**
	 * Returns the same object as getScanPO.
	 */
	public DevicePO getScanDevicePO() {
		return scanPO;
	}

	public EditText getDeviceIdText() {
		return deviceIdText;
	}

	public void setDeviceIdText(EditText deviceIdText) {
		this.deviceIdText = deviceIdText;
	}

	public void setScan2D(View scan2d) {
		scan2D = scan2d;
	}

	public void setGuideText(TextView guideText) {
		this.guideText = guideText;
	}

	public void setGuideImage(ImageView guideImage) {
		this.guideImage = guideImage;
	}

	public void setNextBtn(LinearLayout nextBtn) {
		this.nextBtn = nextBtn;
	}
	
	public DevicePO getScanPO() {
		return scanPO;
	}

	public void setScanPO(DevicePO scanPO) {
		this.scanPO = scanPO;
	}
}
