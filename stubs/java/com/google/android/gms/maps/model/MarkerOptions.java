package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps v2 MarkerOptions: title, icon and position of a marker to add.
 */
public final class MarkerOptions {
	String title;
	BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
	LatLng position;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}
