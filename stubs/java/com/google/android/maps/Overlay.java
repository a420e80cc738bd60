package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Stand-in for Google Maps v1 Overlay: something drawn over a MapView that may take taps.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns whether the overlay wants to be drawn again right away. */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
