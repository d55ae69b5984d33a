// Stand-in for the outside location service: answers a location request with the device's last
// known location (Android's LocationManager) and its city (Android's Geocoder), on the main thread.
// With no location known it answers with an error code and no city, never with null.
package com.amap.api.location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Set<AMapLocationListener> listeners = new CopyOnWriteArraySet<AMapLocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** Does nothing: the last known location of any enabled provider is used either way. */
	public void setGpsEnable(boolean gpsEnable) {
	}

	/** Answers once, later on the main thread, unless the listener is removed before then. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		listeners.add(listener);
		mainHandler.post(new Runnable() {
			public void run() {
				if (!listeners.remove(listener)) {
					return;
				}
				listener.onLocationChanged(locate());
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}

	private AMapLocation locate() {
		Location last = lastKnownLocation();
		if (last == null) {
			AMapLocation none = new AMapLocation("lbs");
			none.setAMapException(new AMapLocException(AMapLocException.NO_LOCATION, "no location known"));
			return none;
		}
		AMapLocation answer = new AMapLocation(last);
		answer.setCity(cityOf(last));
		return answer;
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		try {
			List<String> providers = manager.getProviders(true);
			if (providers == null) {
				return null;
			}
			for (String name : providers) {
				Location l = manager.getLastKnownLocation(name);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return best;
		}
		return best;
	}

	@SuppressWarnings("deprecation")
	private String cityOf(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			Geocoder geocoder = new Geocoder(context, Locale.CHINA);
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			return addresses.get(0).getLocality();
		} catch (IOException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
