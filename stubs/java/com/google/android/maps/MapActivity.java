package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for Google Maps v1 MapActivity: a plain Activity that hosts MapViews.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
