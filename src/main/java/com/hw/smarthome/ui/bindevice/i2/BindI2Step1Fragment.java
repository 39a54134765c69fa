/*
 * Supplies the first I2 binding screen: the step-1 base class takes the guide image and text from
 * these overrides and calls forward. Its title comes from the base class, since setTitleRes is not
 * overridden. forward passes the scan result to the shared I2 step-2 fragment.
 */
package com.hw.smarthome.ui.bindevice.i2;

import android.os.Bundle;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep1BaseFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

public class BindI2Step1Fragment extends BindStep1BaseFragment {

	/**
	 * The fragment's instance object
	 */
	private static BindI2Step1Fragment instance = null;

	public static BindI2Step1Fragment getInstance() {
		if (instance == null) {
			instance = new BindI2Step1Fragment();
		}
		return instance;
	}

	public BindI2Step1Fragment() {}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected int setGuideImage() {
		return R.drawable.guide_i2_step1;
	}

	@Override
	protected int setGuideText() {
		return R.string.ui_binddevice_step1_guide_i2;
	}

	@Override
	protected void forward() {
		BindI2Step2Fragment mBindStep2Fragment = BindI2Step2Fragment.getInstance();
		Bundle bundle = new Bundle();
		// The scanned device object travels under DEVICEPO, replacing any arguments left on the
		// reused instance.
		bundle.putSerializable("DEVICEPO", this.getScanPO());
		mBindStep2Fragment.setArguments(bundle);
		MainAcUtils.changeFragmentWithBack(mFManager, mBindStep2Fragment);
	}

}
