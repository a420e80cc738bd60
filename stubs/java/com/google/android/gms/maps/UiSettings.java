package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps v2 UiSettings as the code calls it: two argument-less calls a() and
 * b() whose meaning the obfuscated names do not tell. The stand-in draws no map controls, so they
 * change nothing.
 */
public final class UiSettings {

	public void a() {
	}

	public void b() {
	}
}
