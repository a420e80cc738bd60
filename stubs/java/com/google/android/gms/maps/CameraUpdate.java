package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps v2 CameraUpdate: a new target, a new zoom, or bounds to fit into a
 * width and height (made by CameraUpdateFactory).
 */
public final class CameraUpdate {
	final LatLng target;
	final float zoom;
	final LatLngBounds bounds;
	final int width;
	final int height;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.width = width;
		this.height = height;
	}
}
