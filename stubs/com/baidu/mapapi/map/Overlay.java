// Stand-in for the Baidu map SDK Overlay: something shown on a BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	BaiduMap map;
	Bundle extraInfo;
	int zIndex;

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
