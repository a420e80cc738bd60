package com.google.android.gms.maps;

/**
 * Stand-in for the obfuscated Google Maps v2 OnInfoWindowClickListener.
 */
public interface g {

	void b(com.google.android.gms.maps.model.i marker);
}
