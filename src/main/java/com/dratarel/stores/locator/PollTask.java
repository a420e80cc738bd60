package com.dratarel.stores.locator;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;

import com.dratarel.registration.model.RegistrationManager;

import java.util.List;
import java.util.Locale;

/**
 * A single poll step: read the last known locations, pick one, then report the coordinates and a
 * postal code.
 */
final class PollTask implements Runnable {
	final PositionFinder finder;

	PollTask(PositionFinder finder) {
		this.finder = finder;
	}

	@Override
	public final void run() {
		finder.attempts++;
		// After maxAttempts polls, both providers count as done. Polling only ends once some
		// location exists.
		if (finder.attempts > finder.maxAttempts){
			finder.gpsDone = true;
			finder.networkDone = true;
		}
			
		Location tLocation = null;
		String outputText = null;

		// get last known location from GPS
		if (!finder.gpsSkipped)
			finder.gpsLocation = finder.locationManager
					.getLastKnownLocation("gps");

		// get last known location from NETWORK
		finder.networkLocation = finder.locationManager
				.getLastKnownLocation("network");


		// The network location is taken first, so a GPS location replaces it below when both
		// exist.
		if (finder.networkLocation != null) {
			tLocation = finder.networkLocation;
			finder.networkDone = true;
		}

		if (finder.gpsLocation != null) {
			tLocation = finder.gpsLocation;
			finder.gpsDone = true;
		}

		// When both providers are done and both have a location, network wins unless GPS reports a
		// smaller accuracy radius.
		if (finder.gpsDone && finder.networkDone) {
			if (finder.gpsLocation != null && finder.networkLocation != null) {
				// GPS only wins if both report an accuracy and GPS is more accurate
				boolean flagTime = finder.gpsLocation.hasAccuracy()
						&& finder.networkLocation.hasAccuracy()
						&& (finder.gpsLocation.getAccuracy() < finder.networkLocation
								.getAccuracy());

				if (flagTime) {
					// gps is better
					tLocation = finder.gpsLocation;
				} else {
					tLocation = finder.networkLocation;
				}
			}
		} else if (finder.gpsDone || finder.networkDone) {
			// With only one provider done, location updates stop, but polling goes on.
			finder.stopUpdates();
		}
		finder.bestLocation = tLocation;

		// With no location yet, the next poll is posted one second later. There is no limit on the
		// number of retries here.
		if (finder.bestLocation == null) {
			// no location yet
			finder.handler.postDelayed(this,1000);
		} else {
			// we got a location
			
			finder.listener.onLocation(finder.bestLocation.getLatitude(),
					finder.bestLocation.getLongitude());

			// Locale takes its two arguments as language and country.
			Geocoder geocoder = new Geocoder(finder.activity.getApplication(), new Locale (RegistrationManager.getClientKey(), RegistrationManager.getClientId()));
			
			String postalCode = null;
			try {
				// Geocoder.isPresent() exists from API level 9 on
				if(Build.VERSION.SDK_INT > 8){
					// This call is made only on API level 9 and above, and its return value does
					// not change the flow.
					Geocoder.isPresent();
				}

				// Asks for at most 5 addresses near the chosen location.
				List<Address> addresses = geocoder.getFromLocation(finder.bestLocation.getLatitude(),
						finder.bestLocation.getLongitude(), 5);
				outputText = "Geocoder Adress count:" + addresses.size();
		
				if (addresses.size() > 0) {
					// keep the last postal code that is not null
					for (Address thisAddress : addresses) {
						String code = thisAddress.getPostalCode();
						outputText = "postal code of adress " + code;
						if (code != null) {
							postalCode = code;
						}
					}
				}
			} catch (Exception | NoSuchMethodError e) {
				// geocoding failed: go on with what was found so far
			}

			// Updates stop once a location has been reported, whatever geocoding returned.
			finder.stopUpdates();

			// The listener always receives a postal code call, with an empty string when none was
			// found.
			if (postalCode != null) {
				finder.listener.onPostalCode(postalCode.toString());
			} else {
				finder.listener.onPostalCode("");
			}
		}
	}
}
