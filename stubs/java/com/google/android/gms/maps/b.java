package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the obfuscated Google Maps v2 CameraUpdateFactory.
 */
public final class b {
	private b() {
	}

	/** newLatLng */
	public static a_2 a(LatLng target) {
		return new a_2(target, Float.NaN, null, 0, 0);
	}

	/** newLatLngBounds(bounds, width, height, padding 0) */
	public static a_2 a(LatLngBounds bounds, int width, int height) {
		return new a_2(null, Float.NaN, bounds, width, height);
	}

	/** zoomTo */
	public static a_2 a(float zoom) {
		return new a_2(null, zoom, null, 0, 0);
	}
}
