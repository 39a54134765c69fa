// Stand-in for the Baidu map SDK MapStatusUpdate: a change of centre and/or zoom to apply to a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	private final LatLng target;
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** The status after this update; parts it does not set stay as they were. */
	MapStatus applyTo(MapStatus current) {
		float z = Float.isNaN(zoom) ? current.zoom : Math.max(3f, Math.min(21f, zoom));
		return new MapStatus(target != null ? target : current.target, z);
	}
}
