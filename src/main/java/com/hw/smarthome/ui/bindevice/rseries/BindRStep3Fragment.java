/*
 * Supplies the third R-series binding screen, returning the title, the guide text and three images
 * (guide, success, fail) to the step-3 base class. Each is chosen by the TYPE value: R2 has its
 * own set, and any other type, R1 included, uses the R1 set.
 */
package com.hw.smarthome.ui.bindevice.rseries;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep3BaseFragment;

public class BindRStep3Fragment extends BindStep3BaseFragment {

	/**
	 * The fragment's instance object
	 */
	private static BindRStep3Fragment instance = null;

	public static BindRStep3Fragment getInstance() {
		if (instance == null) {
			instance = new BindRStep3Fragment();
		}
		return instance;
	}

	@Override
	protected int setTitleRes() {
		// The string switch matches AIRRADIO.R2 exactly, case included; other strings fall to the
		// R1 branch, and a null type throws NullPointerException.
		switch (this.getType()) {
		case "AIRRADIO.R1":
		default:
			return R.string.ui_binddevice_step3_title_r1;
		case "AIRRADIO.R2":
			return R.string.ui_binddevice_step3_title_r2;
		}
	}

	@Override
	protected int setGuideImageRes() {
		switch (this.getType()) {
		case "AIRRADIO.R1":
		default:
			return R.drawable.guide_r1_step3;
		case "AIRRADIO.R2":
			return R.drawable.guide_r2_step3;
		}
	}

	@Override
	protected int setGuideTextRes() {
		switch (this.getType()) {
		case "AIRRADIO.R1":
		default:
			return R.string.ui_binddevice_step3_guide_r1;
		case "AIRRADIO.R2":
			return R.string.ui_binddevice_step3_guide_r2;
		}
	}

	/**
	 * Unlike the E1Pro and I2 screens, the R series returns distinct success and fail pictures for
	 * each model.
	 */
	@Override
	protected int setGuideImageSuccessRes() {
		switch (this.getType()) {
		case "AIRRADIO.R1":
		default:
			return R.drawable.guide_r1_step3_success;
		case "AIRRADIO.R2":
			return R.drawable.guide_r2_step3_success;
		}
	}

	@Override
	protected int setGuideImageFailRes() {
		switch (this.getType()) {
		case "AIRRADIO.R1":
		default:
			return R.drawable.guide_r1_step3_fail;
		case "AIRRADIO.R2":
			return R.drawable.guide_r2_step3_fail;
		}
	}

}
