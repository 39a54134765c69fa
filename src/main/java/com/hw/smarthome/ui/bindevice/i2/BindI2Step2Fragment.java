/*
 * Supplies the second I2 binding screen: two guide images and two guide texts feed the step-2 base
 * class, and the title stays the base default. forward passes the device id and type strings to
 * the shared I2 step-3 fragment.
 */
package com.hw.smarthome.ui.bindevice.i2;

import android.os.Bundle;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep2BaseFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

public class BindI2Step2Fragment extends BindStep2BaseFragment {

	/**
	 * The fragment's instance object
	 */
	private static BindI2Step2Fragment instance = null;

	public static BindI2Step2Fragment getInstance() {
		if (instance == null) {
			instance = new BindI2Step2Fragment();
		}
		return instance;
	}

	public BindI2Step2Fragment() {}

	@Override
	protected int setGuideImage1Res() {
		return R.drawable.guide_i2_step2_1;
	}

	@Override
	protected int setGuideImage2Res() {
		return R.drawable.guide_i2_step2_2;
	}

	@Override
	protected int setGuideText1Res() {
		// The HANWEI.N1 label falls into default, so every type string yields the I2 text; a null
		// type would throw NullPointerException.
		switch (this.getmType()) {
		case "HANWEI.N1":
		default:
			return R.string.ui_binddevice_step2_guide1_i2;
		}
	}

	@Override
	protected int setGuideText2Res() {
		switch (this.getmType()) {
		case "HANWEI.N1":
		default:
			return R.string.ui_binddevice_step2_guide2_i2;
		}
	}

	@Override
	protected void forward() {
		BindI2Step3Fragment mBindStep3Fragment = BindI2Step3Fragment.getInstance();
		Bundle bundle = new Bundle();
		// Because the step-3 instance is reused, these two strings replace whatever arguments it
		// held from an earlier bind.
		bundle.putString("DEVICEID", this.getSensorId());
		bundle.putString("TYPE", this.getmType());
		mBindStep3Fragment.setArguments(bundle);
		MainAcUtils.changeFragmentWithBack(mFManager, mBindStep3Fragment);
	}

}
