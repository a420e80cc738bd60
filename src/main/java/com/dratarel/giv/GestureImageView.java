package com.dratarel.giv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The pinch-zoom image view of the full-screen recipe image (a layout view): an ImageView that two fingers zoom (1x to 5x) and
 * one finger pans while zoomed. The view itself is scaled and moved; the image keeps the scale
 * type the code sets.
 */
public class GestureImageView extends ImageView {
	private static final float MAX_ZOOM = 5f;
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float zoom = Math.max(1f, Math.min(MAX_ZOOM, getScaleX() * detector.getScaleFactor()));
				setScaleX(zoom);
				setScaleY(zoom);
				if (zoom == 1f) {
					setTranslationX(0);
					setTranslationY(0);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && getScaleX() > 1f) {
				// the zoomed view may move at most as far as it overhangs the screen
				float maxX = getWidth() * (getScaleX() - 1f) / 2f;
				float maxY = getHeight() * (getScaleY() - 1f) / 2f;
				setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + event.getRawX() - lastX)));
				setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + event.getRawY() - lastY)));
			}
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		}
		return true;
	}
}
