/*
 * Supplies the third I2 binding screen, giving the step-3 base class one guide image for every
 * state; the title and guide text come from the base class.
 */
package com.hw.smarthome.ui.bindevice.i2;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep3BaseFragment;

public class BindI2Step3Fragment extends BindStep3BaseFragment {

	/**
	 * The fragment's instance object
	 */
	private static BindI2Step3Fragment instance = null;

	public static BindI2Step3Fragment getInstance() {
		if (instance == null) {
			instance = new BindI2Step3Fragment();
		}
		return instance;
	}

	@Override
	protected int setGuideImageRes() {
		switch (this.getType()) {
		case "HANWEI.N1":
		default:
			return R.drawable.guide_i2_step3;
		}
	}

	/**
	 * Success and fail reuse the step-3 guide image, the same one setGuideImageRes returns.
	 */
	@Override
	protected int setGuideImageSuccessRes() {
		return R.drawable.guide_i2_step3;
	}

	@Override
	protected int setGuideImageFailRes() {
		return R.drawable.guide_i2_step3;
	}

}
