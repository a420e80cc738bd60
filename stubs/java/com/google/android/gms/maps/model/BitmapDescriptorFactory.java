package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps v2 BitmapDescriptorFactory.
 */
public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	/** The red pin. */
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(0f);
	}
}
