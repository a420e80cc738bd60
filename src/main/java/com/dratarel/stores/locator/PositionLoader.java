/*
 * Runs a position lookup for a screen and reports to that screen's result handler. Both
 * constructors first make sure StoreModel holds retailers, then create a PositionFinder, or send
 * message 512 when the network provider is off. As StoreListener it stores the coordinates and
 * postal code in StoreModel. In direct mode it forwards them as messages 241 and 242; otherwise it
 * can start a shop search, whose replies go to LoaderHandler, which relays them and sets finished.
 */
package com.dratarel.stores.locator;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.requests.FindRetailerShopsByCoordinateRequest;
import com.dratarel.stores.requests.FindRetailerShopsRequest;
import com.dratarel.stores.requests.GetSubscribedRetailerCountriesRequest;

public final class PositionLoader implements StoreListener {
	private static final String LOG_TAG = "StartupStoreFinder";

	private PositionFinder finder;
	private Activity activity = null;
	Handler resultHandler = null;
	String searchString = null;
	private boolean directMode = false;
	boolean finished = false;
	/**
	 * Set once the finder has reported a position.
	 */
	private boolean located = false;
	Handler internalHandler = new LoaderHandler(this);

	/**
	 * Direct mode: coordinates and postal code go straight to resultHandler and no shop search
	 * starts.
	 */
	public PositionLoader(Activity activity, Handler resultHandler, byte action) {
		super();
		this.activity = activity;
		this.resultHandler = resultHandler;
		this.directMode = true;

		if (StoreModel.retailers != null
				&& StoreModel.retailers.items.size() != 0) {
			startFinder();
		} else {
			GetSubscribedRetailerCountriesRequest request = new GetSubscribedRetailerCountriesRequest(
					activity, internalHandler,
					RegistrationManager.userName,
					RegistrationManager.password);
			request.execute();
		}
	}

	/**
	 * Non-direct mode: when retailers must be loaded first, LoaderHandler calls startFinder once
	 * it receives message 704.
	 */
	public PositionLoader(Activity activity, Handler resultHandler) {
		super();
		this.activity = activity;
		this.resultHandler = resultHandler;

		if (StoreModel.retailers == null
				|| StoreModel.retailers.items.size() == 0) {
			StoreModel.loadRetailerAndAg(activity, this.internalHandler);
		} else {
			startFinder();
		}
	}

	final void startFinder() {
		finder = new PositionFinder(activity, this);
		if (finder.checkNetwork(activity)) {
			finder.start(activity);
		} else {
			Message msg = new Message();
			msg.what = 512;
			resultHandler.sendMessage(msg);
		}

	}

	@Override
	public final void onLocation(double lat, double lng) {
		StoreModel.currentLat = lat;
		StoreModel.currentLong = lng;
		located = true;
		if (directMode) {
			Message msg = new Message();
			msg.what = 241;
			// For example, lat 48.2 and lng 16.37 become "48.2,16.37", which SearchResultHandler
			// splits at the comma.
			msg.obj = lat + "," + lng;
			resultHandler.sendMessage(msg);
		} else {
			// Without a search string, the shop search runs by coordinate, and only if credentials
			// load.
			if (searchString == null) {
				if (RegistrationManager.loadCredentials()) {
					FindRetailerShopsByCoordinateRequest request = new FindRetailerShopsByCoordinateRequest(
							activity, internalHandler);
					request.execute();
				}
			}
		}
	}

	public final boolean hasLocation() {
		return located;
	}

	/**
	 * Running until LoaderHandler has passed a result on to resultHandler.
	 */
	public final boolean isRunning() {
		return !finished;
	}

	/**
	 * Stopping the finder removes the pending poll and the location listeners; the return value
	 * tells whether a result was already sent.
	 */
	public final boolean cancelSearch() {
		if (this.finder != null)
			this.finder.stop();
		// Reports whether a result was already sent. Location updates and a posted poll both stop.
		return finished;
	}

	@Override
	public final void onPostalCode(String postalcode) {
		StoreModel.storeSearchString = postalcode;
		if (directMode) {
			Message msg = new Message();
			msg.what = 242;
			msg.obj = postalcode;
			resultHandler.sendMessage(msg);
		} else {
			// With a search string, that string replaces the postal code in StoreModel before the
			// text-based shop search.
			if (searchString != null) {
				StoreModel.storeSearchString = searchString;
				if (RegistrationManager.loadCredentials()) {
					FindRetailerShopsRequest request = new FindRetailerShopsRequest(
							activity, internalHandler);
					request.execute();
				}
			}
		}
	}
}
