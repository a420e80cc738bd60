/*
 * Keeps a centre and zoom, converts between positions and pixels with a Web Mercator projection,
 * draws its overlays and hands taps to them.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps v1 MapView. No map tiles are drawn: the view keeps a centre and zoom,
 * projects with Web Mercator (256 px world at zoom 0), draws its overlays and hands taps to them.
 */
public class MapView extends FrameLayout {
	static final int TILE = 256;
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MIN_ZOOM;
	private ZoomControls zoomControls;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private float downX;
	private float downY;

	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double s = worldSize(zoom);
			out.x = (int) Math.round((mercX(in) - mercX(center)) * s) + getWidth() / 2;
			out.y = (int) Math.round((mercY(in) - mercY(center)) * s) + getHeight() / 2;
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double s = worldSize(zoom);
			double mx = mercX(center) + (x - getWidth() / 2) / s;
			double my = mercY(center) + (y - getHeight() / 2) / s;
			double lon = mx * 360 - 180;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
			return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
		}
	};

	/**
	 * Unlike the library's MapView, which throws when its context is not a MapActivity, this stub
	 * accepts any context.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClickable(true);
	}

	static double worldSize(int zoom) {
		return TILE * Math.pow(2, zoom);
	}

	private static double mercX(GeoPoint p) {
		return (p.getLongitudeE6() / 1e6 + 180) / 360;
	}

	private static double mercY(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1e6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public Projection getProjection() {
		return projection;
	}

	/** Shows or hides +/- buttons at the bottom that change the zoom by one level. */
	public void setBuiltInZoomControls(boolean on) {
		if (zoomControls == null && on) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.setZoom(zoom - 1);
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
		if (zoomControls != null) {
			zoomControls.setVisibility(on ? VISIBLE : GONE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long when = getDrawingTime();
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.draw(canvas, this, false, when);
		}
	}

	/** A tap (down and up without moving) goes to the overlays, topmost first. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only taps are handled here: a drag never moves the centre, unlike the library's MapView,
		// which pans the map.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(ev.getX() - downX) <= slop && Math.abs(ev.getY() - downY) <= slop) {
				GeoPoint p = projection.fromPixels((int) ev.getX(), (int) ev.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						invalidate();
						break;
					}
				}
			}
		}
		return super.onTouchEvent(ev) || isClickable();
	}
}
