/*
 * Finds the device position using the GPS and network providers. start requests provider updates
 * and posts a poll task one second later. The poll task and both provider listeners share this
 * object's done flags, locations and attempt counter, and the poll hands the chosen location and
 * postal code to the StoreListener. checkNetwork or start must run first, because they set the
 * LocationManager that the other methods use; stop removes the pending poll and the listeners.
 */
package com.dratarel.stores.locator;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

public final class PositionFinder {
	private static final String LOG_TAG = "MyLocationManager";

	public final static int LOCATION_TIME_OUT = 2000;

	LocationManager locationManager;

	Activity activity;
	StoreListener listener;

	/**
	 * After this many poll runs, both providers count as done even if neither has reported a fix.
	 */
	int maxAttempts = 10;

	boolean gpsDone = false;
	/**
	 * GPS starts out skipped, so requestUpdates asks only the network provider until this flag is
	 * cleared.
	 */
	boolean gpsSkipped = true;
	boolean networkDone = false;

	private boolean gpsAvailable = true;
	boolean networkAvailable = true;

	Location gpsLocation = null;
	Location networkLocation = null;
	Location bestLocation = null;

	Handler handler = new Handler();
	int attempts = 0;

	private Runnable pollTask = new PollTask(this);

	public final LocationListener gpsListener = new GpsListener(this);

	public final LocationListener networkListener = new NetworkListener(this);

	private boolean checkGpsOnStart = true;

	public PositionFinder(Activity activity, StoreListener listener) {
		super();
		this.activity = activity;
		this.listener = listener;
		this.gpsAvailable = true;
	}

	/**
	 * Tolerates a null LocationManager, so it can be called before start.
	 */
	final void stopUpdates() {
		if (gpsAvailable && this.locationManager != null)
			this.locationManager.removeUpdates(gpsListener);

		if (this.locationManager != null)
			this.locationManager.removeUpdates(networkListener);
	}

	public final void requestUpdates() {
		if (gpsAvailable && !this.gpsSkipped)
			this.locationManager.requestLocationUpdates(
					"gps", 0, 0, gpsListener);

		if (networkAvailable)
			this.locationManager.requestLocationUpdates(
					"network", 0, 0, networkListener);
	}

	public final boolean checkNetwork(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled("network");
		
	}

	public final void stop() {
		this.handler.removeCallbacks(pollTask);
		stopUpdates();
	}

	public final void start(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		for (String provider : locationManager.getAllProviders()) {
			boolean enabled = locationManager.isProviderEnabled(provider);
		}

		// Updates are requested before gpsAvailable and networkAvailable are refreshed below, so
		// this first request uses their earlier values.
		requestUpdates();
		this.handler.postDelayed(pollTask, 1000);

		if (this.checkGpsOnStart)
			this.gpsAvailable = this.locationManager.isProviderEnabled("gps");
		
		this.networkAvailable = this.locationManager.isProviderEnabled("network");

		// The fresh state takes effect before the poll posted above first runs, one second later.
		this.bestLocation = null;
		this.attempts = 0;
	}

}
