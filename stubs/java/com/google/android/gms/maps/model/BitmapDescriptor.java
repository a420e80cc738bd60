package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps v2 BitmapDescriptor (marker icon): here a pin colour given as a hue.
 */
public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
