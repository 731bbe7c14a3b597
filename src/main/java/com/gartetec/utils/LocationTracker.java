/*
 * Returns a recent last-known location from whichever of the GPS and network providers are
 * enabled. getLocation registers this object as a listener on each enabled provider, reads that
 * provider's cached fix, and removes the listener before returning, so onLocationChanged can
 * change lastLocation only during that window. lastLocation is kept between calls, so a later call
 * that fails returns the earlier value. The tracker is built through its own constructor with a
 * Context rather than bound as a service, and onBind returns null.
 */
package com.gartetec.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.gartetec.ads.adutils.WSLog;

/** 
 * Class description: location tracker
 * 
 */
public class LocationTracker extends Service implements LocationListener {

	protected LocationManager locationManager;

	private Location lastLocation;

	/**
	 * A constractor for location tracker
	 * 
	 * @param context
	 *            context object
	 */
	public LocationTracker(Context context) {
		if (locationManager == null) {
			// The LocationManager is obtained through the application context.
			locationManager = (LocationManager) context
					.getApplicationContext().getSystemService(
							Context.LOCATION_SERVICE);
		}
	}

	/**
	 * Get last known location from gps and network location providers
	 * 
	 * @return location
	 */
	public Location getLocation() {
		try {
			// getting provider status
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// With both providers disabled the method returns null at once and skips the
			// stopLocationUpdates call below.
			if (!isNetworkEnabled && !isGPSEnabled) {
				// no network or GPS
				return null;

			} else {
				// first use gps
				if (isGPSEnabled) {
					// Asks for updates every 60,000 ms or every 10 m. Without location permission
					// this throws a SecurityException, which the catch below logs.
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 60000, 10, this);

					if (locationManager != null) {
						lastLocation = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);

					}
				}

				// network location, if enabled and known, replaces the gps one
				if (isNetworkEnabled) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 60000, 10, this);

					if (locationManager != null) {
						Location networkLocation = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						// The network fix wins whenever it exists. When GPS is disabled, it is
						// taken even if it is null, so an older lastLocation is dropped in that
						// case.
						if (networkLocation != null || !isGPSEnabled) {
							lastLocation = networkLocation;
						}
					}
				}
			}
		} catch (Exception e) {
			// After a failure, whatever lastLocation held before is returned.
			WSLog.w("Get location exception occured", e);

		}
		stopLocationUpdates();
		return lastLocation;
	}

	/**
	 * Stop location updates of manager
	 */
	public void stopLocationUpdates() {
		// removeUpdates detaches this listener from every provider it was registered on.
		locationManager.removeUpdates(LocationTracker.this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
		// do nothing
	}

	@Override
	public void onProviderEnabled(String provider) {
		// do nothing
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// do nothing
	}
}
