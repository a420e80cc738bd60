package uk.co.senab.photoview;

import android.graphics.Matrix;

/**
 * Stores the current translation and reports the scaled image size when the
 * image is enlarged.
 */
final class GestureEndReloader implements OnGestureEndListener {
	final PhotoView photoView;

	GestureEndReloader(PhotoView photoView) {
		this.photoView = photoView;
	}

	@Override
	public final void onGestureEnd() {
		// The translation is stored on every call, before the width check.
		Matrix m = photoView.attacher.getDisplayMatrix();

		float[] values = new float[9];
		m.getValues(values);

		photoView.translateX = values[Matrix.MTRANS_X];
		photoView.translateY = values[Matrix.MTRANS_Y];

		// get latest image size here
		int newHeight = Math.round(photoView.loadedViewHeight * photoView.getScale());
		int newWidth = Math.round(photoView.loadedViewWidth * photoView.getScale());

		// The scaled size is reported only when loading is false and the image is wider than at
		// the start.
		if (!photoView.loading && (photoView.startRect.width() < photoView.currentRect.width())) {
			String s = "START: width=" + photoView.startRect.width() + " height=" + photoView.startRect.height();
			String s2 = "CURRENT: width=" + photoView.currentRect.width() + " height=" + photoView.currentRect.height();

			photoView.reloadImage("RETAILER_FLYER_IMAGE", photoView.imageId, newWidth, newHeight);
		}
	}
}
