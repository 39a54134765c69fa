/*
 * Supplies the first screen of E1Pro binding: the step-1 base class takes the title, guide image
 * and guide text resource ids from these overrides and calls forward. forward hands the scan
 * result to the shared step-2 fragment.
 */
package com.hw.smarthome.ui.bindevice.e1pro;

import android.os.Bundle;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep1BaseFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

public class BindE1ProStep1Fragment extends BindStep1BaseFragment {

	/**
	 * The fragment's instance object
	 */
	private static BindE1ProStep1Fragment instance = null;

	/**
	 * Every call after the first returns the same object, so state left on it carries over to
	 * later visits.
	 */
	public static BindE1ProStep1Fragment getInstance() {
		if (instance == null) {
			instance = new BindE1ProStep1Fragment();
		}
		return instance;
	}

	public BindE1ProStep1Fragment() {}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected int setTitleRes() {
		return R.string.ui_binddevice_e1pro_bind_title;
	}

	@Override
	protected int setGuideImage() {
		return R.drawable.guide_e1pro_step1;
	}

	@Override
	protected int setGuideText() {
		return R.string.ui_binddevice_step1_guide_e1pro;
	}

	@Override
	protected void forward() {
		BindE1ProStep2Fragment mBindE1ProStep2Fragment = BindE1ProStep2Fragment.getInstance();
		Bundle bundle = new Bundle();
		// The step-2 instance is reused, so each pass replaces its arguments; the scanned device
		// object goes under DEVICEPO.
		bundle.putSerializable("DEVICEPO", this.getScanPO());
		mBindE1ProStep2Fragment.setArguments(bundle);
		MainAcUtils.changeFragmentWithBack(mFManager, mBindE1ProStep2Fragment);
	}


}
