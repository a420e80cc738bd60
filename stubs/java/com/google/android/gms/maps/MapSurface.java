package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Part of the Google Maps v2 stand-in: the view of a SupportMapFragment. It draws each marker as
 * a round pin at its Web Mercator position (256 px world at zoom 0); a tap on a pin opens its info
 * window from the map's InfoWindowAdapter, a tap on the window goes to the
 * OnInfoWindowClickListener, a tap elsewhere closes it.
 */
final class MapSurface extends FrameLayout {
	static final int TILE = 256;

	private final GoogleMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private View infoWindow;
	private float downX;
	private float downY;

	MapSurface(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		this.radius = 8 * context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
		setClickable(true);
	}

	static double mercX(double longitude) {
		return (longitude + 180) / 360;
	}

	static double mercY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private float[] toPixels(LatLng p) {
		double s = TILE * Math.pow(2, map.zoom);
		return new float[] {
				(float) ((mercX(p.longitude) - mercX(map.target.longitude)) * s + getWidth() / 2f),
				(float) ((mercY(p.latitude) - mercY(map.target.latitude)) * s + getHeight() / 2f) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Marker marker : map.markers) {
			if (marker.getPosition() == null) {
				continue;
			}
			float[] p = toPixels(marker.getPosition());
			paint.setColor(Color.HSVToColor(new float[] { marker.getHue(), 1f, 1f }));
			canvas.drawCircle(p[0], p[1] - radius, radius, paint);
		}
	}

	/**
	 * Unlike Google Maps, drags and pinches neither pan nor zoom the camera here; only a tap that
	 * stays within the touch slop has an effect.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(ev.getX() - downX) <= slop && Math.abs(ev.getY() - downY) <= slop) {
				tap(ev.getX(), ev.getY());
			}
		}
		super.onTouchEvent(ev);
		return true;
	}

	private void tap(float x, float y) {
		hideInfoWindow();
		for (int n = map.markers.size() - 1; n >= 0; n--) {
			Marker marker = map.markers.get(n);
			if (marker.getPosition() == null) {
				continue;
			}
			float[] p = toPixels(marker.getPosition());
			if (Math.hypot(x - p[0], y - (p[1] - radius)) <= 2 * radius) {
				showInfoWindow(marker, p);
				return;
			}
		}
	}

	private void showInfoWindow(final Marker marker, float[] p) {
		View window = map.infoWindowAdapter != null ? map.infoWindowAdapter.getInfoWindow() : null;
		if (window == null) {
			View contents = map.infoWindowAdapter != null ? map.infoWindowAdapter.getInfoContents(marker) : null;
			if (contents == null) {
				TextView title = new TextView(getContext());
				title.setText(marker.getTitle());
				contents = title;
			}
			FrameLayout frame = new FrameLayout(getContext());
			frame.setBackgroundColor(Color.WHITE);
			int pad = (int) (radius / 2);
			frame.setPadding(pad, pad, pad, pad);
			frame.addView(contents);
			window = frame;
		}
		window.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.infoWindowClickListener != null) {
					map.infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT);
		window.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		lp.leftMargin = Math.max(0, (int) p[0] - window.getMeasuredWidth() / 2);
		lp.topMargin = Math.max(0, (int) (p[1] - 2 * radius) - window.getMeasuredHeight());
		// Google Maps draws an info window as an image captured from the view, but here the view
		// itself is added live, so later changes to it show and clickable children receive their
		// own clicks.
		addView(window, lp);
		infoWindow = window;
	}

	void hideInfoWindow() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
		}
	}
}
