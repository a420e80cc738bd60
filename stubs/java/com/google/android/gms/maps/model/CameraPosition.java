package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps v2 CameraPosition (obfuscated fields): a = target, b = zoom.
 */
public final class CameraPosition {
	public final LatLng a;
	public final float b;

	public CameraPosition(LatLng target, float zoom) {
		this.a = target;
		this.b = zoom;
	}
}
