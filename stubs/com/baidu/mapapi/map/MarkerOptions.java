// Stand-in for the Baidu map SDK MarkerOptions: position, icon, extra info and z-index of a marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private Bundle extraInfo;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public int getZIndex() {
		return zIndex;
	}

	@Override
	Overlay createOverlay() {
		if (position == null || icon == null) {
			throw new IllegalArgumentException("when you add marker, you must set the position and icon");
		}
		Marker m = new Marker();
		m.position = position;
		m.icon = icon;
		m.extraInfo = extraInfo;
		m.zIndex = zIndex;
		return m;
	}
}
