/*
 * Supplies the second R-series binding screen, choosing the title, two guide images and two guide
 * texts by device type. R2 gets its own resources and every other type is treated as R1. The
 * step-2 base class reads these overrides and calls forward, which passes the device id and type
 * to the shared R step-3 fragment. The data-loading and receiver hooks do nothing here.
 */
package com.hw.smarthome.ui.bindevice.rseries;

import android.content.Intent;
import android.os.Bundle;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep2BaseFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

public class BindRStep2Fragment extends BindStep2BaseFragment {

	/**
	 * The fragment's instance object
	 */
	private static BindRStep2Fragment instance = null;

	public static BindRStep2Fragment getInstance() {
		if (instance == null) {
			instance = new BindRStep2Fragment();
		}
		return instance;
	}

	public BindRStep2Fragment() {}

	@Override
	protected int setTitleRes() {
		// Only the exact string AIRRADIO.R2 selects R2 resources; R1 and any other value, such as
		// AIRRADIO.R3, reach the R1 branch. Label order inside a switch does not affect matching.
		switch (this.getmType()) {
		case "AIRRADIO.R1":
		default:
			return R.string.ui_binddevice_step2_title_r1;
		case "AIRRADIO.R2":
			return R.string.ui_binddevice_step2_title_r2;
		}
	}

	@Override
	protected int setGuideImage1Res() {
		switch (this.getmType()) {
		case "AIRRADIO.R1":
		default:
			return R.drawable.guide_r1_step2_1;
		case "AIRRADIO.R2":
			return R.drawable.guide_r2_step2_1;
		}
	}

	@Override
	protected int setGuideImage2Res() {
		switch (this.getmType()) {
		case "AIRRADIO.R1":
		default:
			return R.drawable.guide_r1_step2_2;
		case "AIRRADIO.R2":
			return R.drawable.guide_r2_step2_2;
		}
	}

	@Override
	protected int setGuideText1Res() {
		switch (this.getmType()) {
		case "AIRRADIO.R1":
		default:
			return R.string.ui_binddevice_step2_guide1_r1;
		case "AIRRADIO.R2":
			return R.string.ui_binddevice_step2_guide1_r2;
		}
	}

	@Override
	protected int setGuideText2Res() {
		switch (this.getmType()) {
		case "AIRRADIO.R1":
		default:
			return R.string.ui_binddevice_step2_guide2_r1;
		case "AIRRADIO.R2":
			return R.string.ui_binddevice_step2_guide2_r2;
		}
	}

	@Override
	protected void initDatas() {

	}

	/**
	 * Ignores every result handed in, whether success is true or false.
	 */
	@Override
	protected void receiverHandler(Intent intent, String action, int errorCode, boolean success, String message) {

	}

	@Override
	protected void forward() {
		// Any exception is printed and swallowed, so a failure here does not propagate to the
		// caller.
		try {
			BindRStep3Fragment mBindStep3Fragment = BindRStep3Fragment.getInstance();
			Bundle bundle = new Bundle();
			bundle.putString("DEVICEID", this.getSensorId());
			bundle.putString("TYPE", this.getmType());
			mBindStep3Fragment.setArguments(bundle);
			MainAcUtils.changeFragmentWithBack(mFManager, mBindStep3Fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
