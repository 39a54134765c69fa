/*
 * Supplies the second E1Pro binding screen: the step-2 base class reads two guide images, two
 * guide texts and a title from these overrides, then calls forward. forward passes the device id
 * and type to the shared step-3 fragment.
 */
package com.hw.smarthome.ui.bindevice.e1pro;

import android.os.Bundle;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep2BaseFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

public class BindE1ProStep2Fragment extends BindStep2BaseFragment {

	/**
	 * The fragment's instance object
	 */
	private static BindE1ProStep2Fragment instance = null;

	public static BindE1ProStep2Fragment getInstance() {
		if (instance == null) {
			instance = new BindE1ProStep2Fragment();
		}
		return instance;
	}

	public BindE1ProStep2Fragment() {}

	@Override
	protected int setGuideImage1Res() {
		return R.drawable.guide_e1pro_step2_1;
	}

	@Override
	protected int setGuideImage2Res() {
		return R.drawable.guide_e1pro_step2_2;
	}

	@Override
	protected int setGuideText1Res() {
		// The E1Pro case falls through to default, so any type string gets the same text; a null
		// type would throw NullPointerException from the string switch.
		switch (this.getmType()) {
		case "AIRRADIO.E1PRO":
		default:
			return R.string.ui_binddevice_step2_guide1_e1pro;
		}
	}

	@Override
	protected int setGuideText2Res() {
		switch (this.getmType()) {
		case "AIRRADIO.E1PRO":
		default:
			return R.string.ui_binddevice_step2_guide2_e1pro;
		}
	}

	@Override
	protected int setTitleRes() {
		switch (this.getmType()) {
		case "AIRRADIO.E1PRO":
		default:
			return R.string.ui_binddevice_step2_title_e1pro;
		}
	}

	@Override
	protected void forward() {
		BindE1ProStep3Fragment mBindE1ProStep3Fragment = BindE1ProStep3Fragment.getInstance();
		Bundle bundle = new Bundle();
		// Step 3 receives plain strings under DEVICEID and TYPE rather than the scanned object
		// that arrived under DEVICEPO.
		bundle.putString("DEVICEID", this.getSensorId());
		bundle.putString("TYPE", this.getmType());
		mBindE1ProStep3Fragment.setArguments(bundle);
		MainAcUtils.changeFragmentWithBack(mFManager, mBindE1ProStep3Fragment);
	}

}
