package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * A stand-in for the missing part of the app's modified PhotoView library: a zoomable ImageView
 * (through PhotoViewAttacher) that loads a pool image from the app's image servlet at its laid-out
 * size and, while enlarged, again at the enlarged size (MatrixChangeReloader, GestureEndReloader
 * and ZoomStepReloader ask for that).
 */
public class PhotoView extends ImageView {
	/** Size of the first load (the view size); a reload asks for it times the zoom. */
	int loadedViewWidth, loadedViewHeight;
	/** Image id. */
	String imageId;
	final PhotoViewAttacher attacher;
	/** True while a download runs; no other load starts then. */
	boolean loading;
	/** Displayed rectangle at the start and at the latest matrix change. */
	RectF startRect, currentRect;
	/**
	 * Translation of the display matrix, stored by ZoomStepReloader, GestureEndReloader and
	 * MatrixChangeReloader when they ask for a reload.
	 */
	float translateX, translateY;
	OnZoomChangedListener zoomChangedListener;

	private String pool;
	private boolean prioLow;
	private boolean waitingForSize;
	/** Width of the image shown; a reload must be wider. */
	private int loadedWidth;

	public PhotoView(Context context) {
		super(context);
		attacher = new PhotoViewAttacher(this);
		attacher.matrixListener = new MatrixChangeReloader(this);
		attacher.gestureEndListener = new GestureEndReloader(this);
		attacher.zoomStepListener = new ZoomStepReloader(this);
	}

	public void setOnZoomChangedListener(OnZoomChangedListener listener) {
		zoomChangedListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		attacher.tapListener = listener;
	}

	/** The attacher consumes the touches, so it also does the long press. */
	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		attacher.mLongClickListener = listener;
	}

	/** The zoom factor, 1 when the image fits the view. */
	float getScale() {
		return attacher.getScale();
	}

	/** Loads the image in the view's size once that is known. */
	public final void loadImage(String pool, String imageId, boolean prioLow) {
		this.pool = pool;
		this.imageId = imageId;
		this.prioLow = prioLow;
		waitingForSize = true;
		loadAtViewSize();
	}

	/** Loads the image again in the given size, unless a load runs or the shown one is as wide. */
	final void reloadImage(String pool, String imageId, int width, int height) {
		if (loading || width <= loadedWidth) {
			return;
		}
		final String base = imageServletUrl();
		if (base == null) {
			return;
		}
		loading = true;
		final String url = base + "?pid=" + imageId + "&pool=" + pool + "&height=" + height + "&width=" + width
				+ "&quality=1.0";
		final int requestedWidth = width;
		Thread loader = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// Nothing arrives; the image shown stays.
				} catch (OutOfMemoryError e) {
					// Too large to decode; the image shown stays.
				}
				final Bitmap result = bitmap;
				post(new Runnable() {
					@Override
					public void run() {
						loading = false;
						if (result != null) {
							loadedWidth = requestedWidth;
							setImageDrawable(new BitmapDrawable(getResources(), result));
							attacher.update();
						}
					}
				});
			}
		});
		loader.setPriority(prioLow ? Thread.MIN_PRIORITY : Thread.NORM_PRIORITY);
		loader.start();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		loadAtViewSize();
		attacher.update();
	}

	private void loadAtViewSize() {
		if (waitingForSize && getWidth() > 0 && getHeight() > 0) {
			waitingForSize = false;
			loadedViewWidth = getWidth();
			loadedViewHeight = getHeight();
			reloadImage(pool, imageId, loadedViewWidth, loadedViewHeight);
		}
	}

	/**
	 * The image servlet address comes with the app's version check (VersionChecker); it is looked
	 * up by name so that this library builds without the app.
	 */
	private static String imageServletUrl() {
		try {
			return (String) Class.forName("com.dratarel.common.calls.VersionChecker")
					.getMethod("getImageDownloadUrl").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
