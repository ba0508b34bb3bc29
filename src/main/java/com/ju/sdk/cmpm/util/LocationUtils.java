package com.ju.sdk.cmpm.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * Last known position of the device. Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION; without
 * it, or with location off, showLocation() gives null.
 */
public class LocationUtils {

	private static final String TAG = "LocationUtils";

	private static volatile LocationUtils sInstance;

	private final LocationManager mLocationManager;

	private LocationUtils(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The context of the first call is kept.
	 */
	public static LocationUtils getInstance(Context context) {
		if (sInstance == null) {
			synchronized (LocationUtils.class) {
				if (sInstance == null) {
					sInstance = new LocationUtils(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * The newest last-known fix among the enabled providers, or null when there is none.
	 */
	public Location showLocation() {
		if (mLocationManager == null) {
			return null;
		}
		Location best = null;
		try {
			List<String> providers = mLocationManager.getProviders(true);
			if (providers == null) {
				return null;
			}
			for (String provider : providers) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			ADLog.w(TAG, "showLocation no permission: " + e.getMessage());
			return null;
		}
		ADLog.d(TAG, "showLocation() found=" + (best != null));
		return best;
	}
}
