package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps v2 CameraUpdateFactory.
 */
public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN, null, 0, 0);
	}

	/** Padding 0. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
		return new CameraUpdate(null, Float.NaN, bounds, width, height);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom, null, 0, 0);
	}
}
