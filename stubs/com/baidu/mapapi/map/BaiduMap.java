// Stand-in for the Baidu map SDK BaiduMap: keeps the status, overlays and location data it is given.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Markers cannot be tapped here, because this stub has no marker click listener; the Baidu SDK's
 * BaiduMap has setOnMarkerClickListener.
 */
public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mapView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private volatile OnMapStatusChangeListener statusListener;
	private MyLocationConfiguration locationConfiguration;
	private boolean myLocationEnabled;
	private MyLocationData locationData;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	/** Applies the update now; the status listener hears of it on the main thread. */
	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		final MapStatus next = update.applyTo(status);
		status = next;
		mapView.postInvalidate();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusListener;
				if (l != null) {
					l.onMapStatusChangeStart(next);
					l.onMapStatusChange(next);
					l.onMapStatusChangeFinish(next);
				}
			}
		});
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public Projection getProjection() {
		return new Projection(status, mapView.getWidth(), mapView.getHeight());
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		mapView.postInvalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		mapView.postInvalidate();
	}

	/** The overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void clear() {
		overlays.clear();
		mapView.postInvalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
		mapView.postInvalidate();
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return locationConfiguration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.postInvalidate();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		mapView.postInvalidate();
	}

	public MyLocationData getLocationData() {
		return locationData;
	}
}
