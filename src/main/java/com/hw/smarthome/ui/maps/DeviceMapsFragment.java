/*
 * Device map screen built on MapBaseFragment, with its own layout. initMap returns true, and the
 * shared instance is created lazily.
 */
package com.hw.smarthome.ui.maps;

import android.view.LayoutInflater;
import android.view.View;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.maps.base.MapBaseFragment;

/**
 * 站点地图 
 * 
 */
public class DeviceMapsFragment extends MapBaseFragment
{
    private static DeviceMapsFragment instance = null;
    
    public static DeviceMapsFragment getInstance()
    {
    	// If construction throws, the stack trace is printed and null is returned because instance
    	// stays unset.
    	try{
    		if(instance == null){
    			instance = new DeviceMapsFragment();
        	}
    	}catch (Exception e) {
			e.printStackTrace();
		}
        return instance;
    }
    
    @Override
    protected View initContentView(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.ui_maps_device_fragment, null);
    }

	@Override
	protected boolean initMap() {
		return true;
	}
}
