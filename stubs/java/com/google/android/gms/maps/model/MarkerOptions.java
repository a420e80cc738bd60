package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps v2 MarkerOptions (obfuscated setters): title, icon and position of a
 * marker to add.
 */
public final class MarkerOptions {
	String title;
	a_2 icon = b.a();
	LatLng position;

	/** title */
	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	/** icon */
	public MarkerOptions a(a_2 icon) {
		this.icon = icon;
		return this;
	}

	/** position */
	public MarkerOptions a(LatLng position) {
		this.position = position;
		return this;
	}
}
