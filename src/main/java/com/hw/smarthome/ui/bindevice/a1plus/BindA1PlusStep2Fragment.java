/*
 * Second A1Plus binding step: it gives the shared step-two base screen two guide images, two guide
 * texts and a title, then passes the sensor id and type on to step three.
 */
package com.hw.smarthome.ui.bindevice.a1plus;

import android.os.Bundle;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep2BaseFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

public class BindA1PlusStep2Fragment extends BindStep2BaseFragment {

	private static BindA1PlusStep2Fragment instance = null;

	/**
	 * Built once on the first call; later calls return the same fragment.
	 */
	public static BindA1PlusStep2Fragment getInstance() {
		if (instance == null) {
			instance = new BindA1PlusStep2Fragment();
        }
		return instance;
	}

	@Override
	protected int setGuideImage1Res() {
		return R.drawable.guide_a1plus_agriculture_step2_1;
	}


	@Override
	protected int setGuideImage2Res() {
		return R.drawable.guide_a1plus_agriculture_step2_2;
	}

	@Override
	protected int setGuideText1Res() {

		// The "AIRRADIO.A1PLUS" case falls into default, so every type, listed or not, gets the
		// same text. The same holds for the other two switches.
		switch (getmType()) {
			case "AIRRADIO.A1PLUS":
			default:
				return R.string.ui_binddevice_step2_guide1_a1plus_agriculture;
		}
	}

	@Override
	protected int setGuideText2Res() {

		switch (getmType()) {
			case "AIRRADIO.A1PLUS":
			default:
				return R.string.ui_binddevice_step2_guide2_a1plus_agriculture;
		}
	}

	@Override
	protected int setTitleRes() {

		switch (getmType()) {
			case "AIRRADIO.A1PLUS":
			default:
				return R.string.ui_binddevice_step2_title_a1plus_agriculture;
		}
	}

	@Override
	protected void forward() {
		BindA1PlusStep3Fragment fragment = BindA1PlusStep3Fragment.getInstance();
		Bundle mBundle = new Bundle();
		// Step three gets the id under DEVICEID and the type under TYPE. The cached step-three
		// fragment has its arguments replaced on each forward.
		mBundle.putString("DEVICEID", getSensorId());
		mBundle.putString("TYPE", getmType());
		fragment.setArguments(mBundle);
		MainAcUtils.changeFragmentWithBack(mFManager, fragment);
	}

}
