/*
 * Location listener for the GPS provider. Its first fix marks both GPS and network as done on the
 * shared PositionFinder and stops all provider updates; the fix itself is not stored, and changes
 * in provider state are ignored.
 */
package com.dratarel.stores.locator;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsListener implements LocationListener {
	final PositionFinder finder;

	GpsListener(PositionFinder finder) {
		super();
		this.finder = finder;
	}

	@Override
	public final void onLocationChanged(Location location) {
		finder.gpsDone = true;
		finder.networkDone = true;
		finder.stopUpdates();
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
