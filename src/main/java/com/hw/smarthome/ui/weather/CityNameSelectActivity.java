/*
 * Extends the city picker so that, each time it pauses, a non-empty city left in
 * CityCache.selectCity is saved to preferences.
 */
package com.hw.smarthome.ui.weather;

import com.hw.util.PreferenceUtil;
import com.liucanwen.citylist.AddCityMainActivity;
import com.liucanwen.citylist.cache.CityCache;

public class CityNameSelectActivity extends AddCityMainActivity {

	@Override
	protected void onPause() {
		super.onPause();
		
		String sCity = CityCache.selectCity;
				
		if (sCity != null && !"".equals(sCity)) {
			PreferenceUtil.addCity(getApplicationContext(), sCity);
			// Clearing the shared field keeps a later pause from saving the same city again.
			CityCache.selectCity = "";
		} 

	}

	
}
