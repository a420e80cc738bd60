package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * A stand-in for the missing part of the app's modified PhotoView library: the attacher that
 * zooms and moves the image of an ImageView through its image matrix. Pinch scales between 1 and
 * 3, a drag moves the enlarged image, a double tap animates to 2 (or back to 1), a single tap
 * goes to the view tap listener and a long press (through LongPressListener) to the long click
 * listener.
 */
final class PhotoViewAttacher implements View.OnTouchListener, GestureDetector.OnDoubleTapListener,
		ScaleGestureDetector.OnScaleGestureListener {
	static final Interpolator sInterpolator = new AccelerateDecelerateInterpolator();

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	/** Zoom and translation on top of the base matrix, in view coordinates. */
	final Matrix mSuppMatrix = new Matrix();
	OnZoomStepListener zoomStepListener;
	View.OnLongClickListener mLongClickListener;
	OnMatrixChangedListener matrixListener;
	OnGestureEndListener gestureEndListener;
	OnViewTapListener tapListener;

	private final ImageView view;
	/** Fits the drawable into the view, centred. */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private boolean touching;
	private float lastX, lastY;

	PhotoViewAttacher(ImageView imageView) {
		view = imageView;
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setOnTouchListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new LongPressListener(this));
		gestureDetector.setOnDoubleTapListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(), this);
	}

	ImageView getImageView() {
		return view;
	}

	/** The zoom factor, 1 when the image fits the view. */
	float getScale() {
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** The display matrix: base matrix followed by the zoom and translation. */
	Matrix getDisplayMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(mSuppMatrix);
		return drawMatrix;
	}

	/** True while a finger is on the view. */
	boolean isTouching() {
		return touching;
	}

	/**
	 * Keeps the image inside the view (centred on an axis where it is smaller than the view), shows
	 * the display matrix and tells the matrix listener the displayed rectangle.
	 */
	void checkAndDisplayMatrix() {
		RectF rect = displayRect();
		if (rect != null) {
			int width = view.getWidth();
			int height = view.getHeight();
			float dx = 0, dy = 0;
			if (rect.width() <= width) {
				dx = (width - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < width) {
				dx = width - rect.right;
			}
			if (rect.height() <= height) {
				dy = (height - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < height) {
				dy = height - rect.bottom;
			}
			mSuppMatrix.postTranslate(dx, dy);
		}
		view.setImageMatrix(getDisplayMatrix());
		if (rect != null && matrixListener != null) {
			matrixListener.onMatrixChanged(displayRect());
		}
	}

	/**
	 * Fits a new drawable or view size into the base matrix. The zoom is kept, so a sharper copy of
	 * the same image replaces the shown one in place.
	 */
	void update() {
		Drawable d = view.getDrawable();
		if (d == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
		checkAndDisplayMatrix();
	}

	private RectF displayRect() {
		Drawable d = view.getDrawable();
		if (d == null || view.getWidth() == 0) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDisplayMatrix().mapRect(rect);
		return rect;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);

		// The drag follows the mean position of the fingers that stay down.
		int action = ev.getActionMasked();
		int lifted = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
		float x = 0, y = 0;
		int count = 0;
		for (int idx = 0; idx < ev.getPointerCount(); idx++) {
			if (idx != lifted) {
				x += ev.getX(idx);
				y += ev.getY(idx);
				count++;
			}
		}
		x /= count;
		y /= count;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			break;
		case MotionEvent.ACTION_MOVE:
			mSuppMatrix.postTranslate(x - lastX, y - lastY);
			checkAndDisplayMatrix();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (gestureEndListener != null) {
				gestureEndListener.onGestureEnd();
			}
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
		mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
		checkAndDisplayMatrix();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		float scale = getScale();
		float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
		view.post(new AnimatedZoomRunnable(this, scale, target, ev.getX(), ev.getY()));
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent ev) {
		if (tapListener != null) {
			tapListener.onViewTap();
		}
		return true;
	}
}
