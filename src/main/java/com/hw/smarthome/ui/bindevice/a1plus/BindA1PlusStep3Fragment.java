/*
 * Third A1Plus binding step: it gives the shared step-three base screen its title, guide text and
 * guide images.
 */
package com.hw.smarthome.ui.bindevice.a1plus;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep3BaseFragment;

public class BindA1PlusStep3Fragment extends BindStep3BaseFragment {

	private static BindA1PlusStep3Fragment instance = null;

	/**
	 * Built once on the first call; later calls return the same fragment.
	 */
	public static BindA1PlusStep3Fragment getInstance() {
		if (instance == null) {
			instance = new BindA1PlusStep3Fragment();
        }
		return instance;
	}

	@Override
	protected int setGuideImageRes() {

		// Every type, including "AIRRADIO.A1PLUS", reaches default and returns the step-three
		// guide image.
		switch (getType()) {
			case "AIRRADIO.A1PLUS":
			default:
				return R.drawable.guide_a1plus_step3;
		}
	}

	@Override
	protected int setGuideTextRes() {

		switch (getType()) {
			case "AIRRADIO.A1PLUS":
			default:
				return R.string.ui_binddevice_step3_guide_a1plus_agriculture;
		}
	}

	@Override
	protected int setTitleRes() {

		switch (getType()) {
			case "AIRRADIO.A1PLUS":
			default:
				return R.string.ui_binddevice_step3_title_a1plus_agriculture;
		}
	}
	/**
	 * Success and failure both reuse the step-three guide image, so the picture stays the same
	 * whatever the outcome.
	 */
	@Override
	protected int setGuideImageSuccessRes() {

		return R.drawable.guide_a1plus_step3;
	}

	@Override
	protected int setGuideImageFailRes() {

		return R.drawable.guide_a1plus_step3;
	}
}
