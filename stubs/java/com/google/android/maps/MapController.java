package com.google.android.maps;

/**
 * Stand-in for Google Maps v1 MapController: moves the centre and zoom of its MapView.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Returns the zoom level actually set (1..21). */
	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	/** Picks the highest zoom at which both spans (microdegrees) fit into the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int w = mapView.getWidth() > 0 ? mapView.getWidth() : MapView.TILE;
		int h = mapView.getHeight() > 0 ? mapView.getHeight() : MapView.TILE;
		int z = MapView.MAX_ZOOM;
		while (z > MapView.MIN_ZOOM && (MapView.worldSize(z) * lonSpanE6 / 360e6 > w
				|| MapView.worldSize(z) * latSpanE6 / 360e6 > h)) {
			z--;
		}
		setZoom(z);
	}
}
