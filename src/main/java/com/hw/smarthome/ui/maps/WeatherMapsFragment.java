/*
 * Weather map screen built on MapBaseFragment, with its own layout. One shared instance is created
 * lazily and without locking.
 */
package com.hw.smarthome.ui.maps;

import android.view.LayoutInflater;
import android.view.View;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.maps.base.MapBaseFragment;

/**
 * 天气地图
 * 
 */
public class WeatherMapsFragment extends MapBaseFragment
{
    private static WeatherMapsFragment instance = null;
    
    public static WeatherMapsFragment getInstance()
    {
        if (instance == null)
            instance = new WeatherMapsFragment();
        return instance;
    }
    
    @Override
    protected View initContentView(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.ui_maps_weather_fragment, null);
    }
    
	@Override
	protected boolean initMap() {
		// Returns false, where the device map returns true.
		return false;
	}
}
