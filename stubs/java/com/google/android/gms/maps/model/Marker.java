package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps v2 Marker: a marker on the map, made from MarkerOptions.
 */
public final class Marker {
	private final String title;
	private final LatLng position;
	private final float hue;

	public Marker(MarkerOptions options) {
		this.title = options.title;
		this.position = options.position;
		this.hue = options.icon != null ? options.icon.hue : 0f;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public float getHue() {
		return hue;
	}
}
