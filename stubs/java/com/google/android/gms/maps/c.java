package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obfuscated Google Maps v2 GoogleMap. No tiles: it keeps the camera (target,
 * zoom), the markers and the listeners; MapSurface draws the markers and hands taps on.
 */
public final class c {
	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;

	final List<i> markers = new ArrayList<i>();
	LatLng target = new LatLng(0, 0);
	float zoom = MIN_ZOOM;
	boolean myLocationEnabled;
	f infoWindowAdapter;
	g infoWindowClickListener;
	MapSurface surface;
	private final UiSettings uiSettings = new UiSettings();

	/** addMarker */
	public i a(MarkerOptions options) {
		i marker = new i(options);
		markers.add(marker);
		redraw();
		return marker;
	}

	/** moveCamera */
	public void a(a_2 update) {
		if (update.bounds != null) {
			int w = update.width > 0 ? update.width : surfaceWidth();
			int h = update.height > 0 ? update.height : surfaceHeight();
			double x1 = MapSurface.mercX(update.bounds.southwest.longitude);
			double x2 = MapSurface.mercX(update.bounds.northeast.longitude);
			double y1 = MapSurface.mercY(update.bounds.southwest.latitude);
			double y2 = MapSurface.mercY(update.bounds.northeast.latitude);
			double dx = Math.abs(x2 - x1) * MapSurface.TILE;
			double dy = Math.abs(y2 - y1) * MapSurface.TILE;
			double z = Math.min(dx > 0 ? log2(w / dx) : MAX_ZOOM, dy > 0 ? log2(h / dy) : MAX_ZOOM);
			zoom = clamp((float) z);
			target = new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
					(update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
		}
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = clamp(update.zoom);
		}
		redraw();
	}

	/** animateCamera: moves at once, there is nothing to animate. */
	public void b(a_2 update) {
		a(update);
	}

	/** getCameraPosition */
	public CameraPosition b() {
		return new CameraPosition(target, zoom);
	}

	/** clear: removes all markers and the open info window. */
	public void c() {
		markers.clear();
		if (surface != null) {
			surface.hideInfoWindow();
		}
		redraw();
	}

	/** getUiSettings */
	public UiSettings d() {
		return uiSettings;
	}

	/** setMyLocationEnabled */
	public void a(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** setInfoWindowAdapter */
	public void a(f adapter) {
		infoWindowAdapter = adapter;
	}

	/** setOnInfoWindowClickListener */
	public void a(g listener) {
		infoWindowClickListener = listener;
	}

	private int surfaceWidth() {
		return surface != null && surface.getWidth() > 0 ? surface.getWidth() : MapSurface.TILE;
	}

	private int surfaceHeight() {
		return surface != null && surface.getHeight() > 0 ? surface.getHeight() : MapSurface.TILE;
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	private static float clamp(float z) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
	}

	private void redraw() {
		if (surface != null) {
			surface.invalidate();
		}
	}
}
