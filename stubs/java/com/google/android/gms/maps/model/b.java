package com.google.android.gms.maps.model;

/**
 * Stand-in for the obfuscated Google Maps v2 BitmapDescriptorFactory.
 */
public final class b {
	private b() {
	}

	/** defaultMarker: the red pin. */
	public static a_2 a() {
		return new a_2(0f);
	}
}
