/*
 * Supplies the third E1Pro binding screen by returning title, guide image and guide text resource
 * ids to the step-3 base class; it defines no forward of its own.
 */
package com.hw.smarthome.ui.bindevice.e1pro;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep3BaseFragment;

public class BindE1ProStep3Fragment extends BindStep3BaseFragment {

	/**
	 * The fragment's instance object
	 */
	private static BindE1ProStep3Fragment instance = null;

	public static BindE1ProStep3Fragment getInstance() {
		if (instance == null) {
			instance = new BindE1ProStep3Fragment();
		}
		return instance;
	}

	@Override
	protected int setGuideImageRes() {
		// Every type, E1Pro or not, maps to the same image through the fall-through into default.
		switch (this.getType()) {
		case "AIRRADIO.E1PRO":
		default:
			return R.drawable.guide_e1pro_step3;
		}
	}

	@Override
	protected int setGuideTextRes() {
		switch (this.getType()) {
		case "AIRRADIO.E1PRO":
		default:
			return R.string.ui_binddevice_step3_guide_e1pro;
		}
	}

	@Override
	protected int setTitleRes() {
		switch (this.getType()) {
		case "AIRRADIO.E1PRO":
		default:
			return R.string.ui_binddevice_step3_title_e1pro;
		}
	}

	/**
	 * Success and fail both return the same drawable as setGuideImageRes, so the picture does not
	 * vary with the result.
	 */
	@Override
	protected int setGuideImageSuccessRes() {
		return R.drawable.guide_e1pro_step3;
	}

	@Override
	protected int setGuideImageFailRes() {
		return R.drawable.guide_e1pro_step3;
	}

}
