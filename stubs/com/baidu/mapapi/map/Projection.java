// Stand-in for the Baidu map SDK Projection: screen point <-> LatLng (web Mercator, 256 px tiles).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private final double worldSize;
	private final double centreX, centreY;
	private final int width, height;

	/**
	 * Only the centre, the zoom and the view size shape this projection. The Baidu SDK's own
	 * projection also follows the map's rotation and overlook.
	 */
	Projection(MapStatus status, int width, int height) {
		this.worldSize = 256.0 * Math.pow(2, status.zoom);
		this.width = width;
		this.height = height;
		this.centreX = worldX(status.target.longitude);
		this.centreY = worldY(status.target.latitude);
	}

	private double worldX(double lng) {
		return (lng + 180.0) / 360.0 * worldSize;
	}

	private double worldY(double lat) {
		double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize;
	}

	public LatLng fromScreenLocation(Point p) {
		double x = centreX + p.x - width / 2.0;
		double y = centreY + p.y - height / 2.0;
		double lng = x / worldSize * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
		return new LatLng(lat, lng);
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(worldX(latLng.longitude) - centreX + width / 2.0),
				(int) Math.round(worldY(latLng.latitude) - centreY + height / 2.0));
	}
}
