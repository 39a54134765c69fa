// Stand-in for the Baidu location SDK LocationClient: reports the platform's last known location, with a Geocoder address.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		if (!started) {
			started = true;
			locate();
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Reports the location again; 0 when asked, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		locate();
		return 0;
	}

	/** Looks the location up now and hands it to the listeners on the main thread; nothing when no provider knows one. */
	private void locate() {
		Location last = lastKnownLocation();
		if (last == null) {
			return;
		}
		final BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
		fillAddress(location);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener l : listeners) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
	}

	/** The newest last known location of any provider. */
	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		return best;
	}

	@SuppressWarnings("deprecation")
	private void fillAddress(BDLocation location) {
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found == null || found.isEmpty()) {
				return;
			}
			Address a = found.get(0);
			String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
			String addr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
			if (addr == null) {
				StringBuilder sb = new StringBuilder();
				for (String part : new String[] { a.getCountryName(), a.getAdminArea(), city, a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare() }) {
					if (part != null) {
						sb.append(part);
					}
				}
				addr = sb.length() > 0 ? sb.toString() : null;
			}
			location.setAddress(a.getAdminArea(), city, a.getSubLocality(), addr);
		} catch (Exception e) {
			// no address service: the location goes out without an address
		}
	}
}
