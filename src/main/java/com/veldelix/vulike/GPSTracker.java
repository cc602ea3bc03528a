package com.veldelix.vulike;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known position of the GPS and network providers, the newer of the two, when
 * created and again on each canGetLocation call. No location updates are requested, so nothing
 * stays registered and no Looper is needed; ServiceLatLong calls it from its Timer thread.
 * Latitude and longitude are 0.0 while no position is known.
 */
public class GPSTracker {

	private Context mContext;
	private Location location = null;

	public GPSTracker(Context context) {
		mContext = context;
		getLocation();
	}

	private void getLocation() {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Location gps = null, network = null;
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			gps = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			network = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (gps == null || (network != null && network.getTime() > gps.getTime()))
			location = network;
		else
			location = gps;
	}

	public boolean canGetLocation() {
		getLocation();
		return location != null;
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : 0.0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0.0;
	}
}
