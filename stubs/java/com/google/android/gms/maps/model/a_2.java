package com.google.android.gms.maps.model;

/**
 * Stand-in for the obfuscated Google Maps v2 BitmapDescriptor (marker icon): here a pin colour
 * given as a hue.
 */
public final class a_2 {
	final float hue;

	a_2(float hue) {
		this.hue = hue;
	}
}
