package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps v2 GoogleMap. No tiles: it keeps the camera (target,
 * zoom), the markers and the listeners; MapSurface draws the markers and hands taps on.
 */
public final class GoogleMap {
	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;

	final List<Marker> markers = new ArrayList<Marker>();
	LatLng target = new LatLng(0, 0);
	float zoom = MIN_ZOOM;
	boolean myLocationEnabled;
	InfoWindowAdapter infoWindowAdapter;
	OnInfoWindowClickListener infoWindowClickListener;
	MapSurface surface;
	private final UiSettings uiSettings = new UiSettings();

	/**
	 * getInfoWindow() = the whole window (null for the default frame), getInfoContents(marker) = the
	 * contents shown in the default frame.
	 */
	public interface InfoWindowAdapter {

		/**
		 * Unlike Google Maps, where getInfoWindow takes the Marker, this stub calls it with no
		 * argument, so a whole custom window cannot depend on which marker was tapped.
		 */
		View getInfoWindow();

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {

		void onInfoWindowClick(Marker marker);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		redraw();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			int w = update.width > 0 ? update.width : surfaceWidth();
			int h = update.height > 0 ? update.height : surfaceHeight();
			double x1 = MapSurface.mercX(update.bounds.southwest.longitude);
			double x2 = MapSurface.mercX(update.bounds.northeast.longitude);
			double y1 = MapSurface.mercY(update.bounds.southwest.latitude);
			double y2 = MapSurface.mercY(update.bounds.northeast.latitude);
			double dx = Math.abs(x2 - x1) * MapSurface.TILE;
			double dy = Math.abs(y2 - y1) * MapSurface.TILE;
			// Longitudes are treated as plain numbers here, whereas Google Maps reads a box with a
			// southwest longitude above its northeast one as crossing the 180° meridian.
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

	/** Moves at once, there is nothing to animate. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}

	/** Removes all markers and the open info window. */
	public void clear() {
		markers.clear();
		if (surface != null) {
			surface.hideInfoWindow();
		}
		redraw();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * This only stores the flag; nothing reads it to draw the device's location, as Google Maps
	 * does.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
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
