/*
 * First A1Plus binding step: it gives the shared step-one base screen its title, guide image and
 * guide text, and on forward hands the scanned device object and the type to step two.
 */
package com.hw.smarthome.ui.bindevice.a1plus;

import android.os.Bundle;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep1BaseFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

public class BindA1PlusStep1Fragment extends BindStep1BaseFragment {

	private static BindA1PlusStep1Fragment instance = null;

	/**
	 * Created on the first call and reused after that.
	 */
	public static BindA1PlusStep1Fragment getInstance() {
		if (instance == null) {
			instance = new BindA1PlusStep1Fragment();
        }
		return instance;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected int setTitleRes() {
		return R.string.ui_binddevice_a1plusagriculture_bind_title;
	}

	@Override
	protected int setGuideImage() {
		return R.drawable.guide_a1plus_step1;
	}

	@Override
	protected int setGuideText() {
		return R.string.ui_binddevice_step1_guide_a1plus_agriculture;
	}

	@Override
	protected void forward() {
		BindA1PlusStep2Fragment fragment = BindA1PlusStep2Fragment.getInstance();
		Bundle bundle = new Bundle();
		// Step two gets the scanned object under DEVICEPO and the type under TYPE, then is pushed
		// through MainAcUtils.changeFragmentWithBack.
		bundle.putSerializable("DEVICEPO", getScanPO());
		bundle.putString("TYPE", mType);
		fragment.setArguments(bundle);
		MainAcUtils.changeFragmentWithBack(mFManager, fragment);
	}


}
