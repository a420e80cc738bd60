package com.dratarel.stores.locator;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Reacts to network fixes and to the network provider being disabled.
 */
final class NetworkListener implements LocationListener {
	final PositionFinder finder;

	NetworkListener(PositionFinder finder) {
		super();
		this.finder = finder;
	}

	@Override
	public final void onLocationChanged(Location location) {
		finder.networkDone = true;
		// Only network updates stop here; GPS updates keep running.
		finder.locationManager.removeUpdates(finder.networkListener);
	}

	@Override
	public final void onProviderDisabled(String provider) {
		// With network disabled, GPS stops being skipped and updates are requested again. The
		// disabled network provider is not asked again.
		finder.gpsSkipped = false;
		finder.networkAvailable = false;
		finder.requestUpdates();
	}

	@Override
	public final void onProviderEnabled(String provider) {

	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
