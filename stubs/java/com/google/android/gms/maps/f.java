package com.google.android.gms.maps;

import android.view.View;

/**
 * Stand-in for the obfuscated Google Maps v2 InfoWindowAdapter: a() = the whole window (null for
 * the default frame), a(marker) = the contents shown in the default frame.
 */
public interface f {

	View a();

	View a(com.google.android.gms.maps.model.i marker);
}
