/*
 * Maps a gas type code to its localized display name from the app's string resources, and returns
 * null for any code not listed.
 */
package com.hw.smarthome.ui.weather.detail.utils;

import com.hw.smarthome.R;
import com.hw.util.application.SHApplication;

public class AirCHUtils {

	/**
	 * The codes in the checks are distinct, so at most one branch sets the name. The application
	 * context must be available before this is called.
	 */
	public static String AirCHName(int gasType) {
		String gasName = null;
		if (gasType == 0xd8)
			gasName = SHApplication.getContext().getString(R.string.fine_particles);
		if (gasType == 0xdd)
			gasName = SHApplication.getContext().getString(R.string.respirable_particulate_matter);
		if (gasType == 0x04)
			gasName = SHApplication.getContext().getString(R.string.carbon_monoxide);
		if (gasType == 0x2a)
			gasName = SHApplication.getContext().getString(R.string.ozone);
		if (gasType == 0x2c)
			gasName = SHApplication.getContext().getString(R.string.nitrogen_dioxide);
		if (gasType == 0x2b)
			gasName = SHApplication.getContext().getString(R.string.sulfur_dioxide);
		if (gasType == 0xe0)
			gasName = SHApplication.getContext().getString(R.string.air_quality);
		return gasName;
	}
}
