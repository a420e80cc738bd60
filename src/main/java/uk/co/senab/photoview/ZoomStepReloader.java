package uk.co.senab.photoview;

import android.graphics.Matrix;

/**
 * Stores the current translation and reports the scaled image size while a
 * scale animation runs and the image is enlarged.
 */
final class ZoomStepReloader implements OnZoomStepListener {
	final PhotoView photoView;

	ZoomStepReloader(PhotoView photoView) {
		this.photoView = photoView;
	}

	@Override
	public final void onZoomStep() {
		// get latest image size here
		int newHeight = Math.round(photoView.loadedViewHeight * photoView.getScale());
		int newWidth = Math.round(photoView.loadedViewWidth * photoView.getScale());

		// Only while loading is false and the current rectangle is wider than the start one, the
		// matrix translation is stored and the scaled size reported.
		if (!photoView.loading && (photoView.startRect.width() < photoView.currentRect.width())) {
			Matrix m = photoView.attacher.getDisplayMatrix();

			float[] values = new float[9];
			m.getValues(values);

			photoView.translateX = values[Matrix.MTRANS_X];
			photoView.translateY = values[Matrix.MTRANS_Y];

			String s = "START: width=" + photoView.startRect.width() + " height=" + photoView.startRect.height();
			String s2 = "CURRENT: width=" + photoView.currentRect.width() + " height=" + photoView.currentRect.height();

			photoView.reloadImage("RETAILER_FLYER_IMAGE", photoView.imageId, newWidth, newHeight);
		}
	}
}
