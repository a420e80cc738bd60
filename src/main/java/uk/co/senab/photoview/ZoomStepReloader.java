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
		int newHeight = Math.round(photoView.h * photoView.d());
		int newWidth = Math.round(photoView.g * photoView.d());

		// Only while n is false and the current rectangle is wider than the start one, the matrix
		// translation is stored and the scaled size reported.
		if (!photoView.n && (photoView.o.width() < photoView.p.width())) {
			Matrix m = photoView.l.getDisplayMatrix();

			float[] values = new float[9];
			m.getValues(values);

			photoView.q = values[Matrix.MTRANS_X];
			photoView.r = values[Matrix.MTRANS_Y];

			String s = "START: width=" + photoView.o.width() + " height=" + photoView.o.height();
			String s2 = "CURRENT: width=" + photoView.p.width() + " height=" + photoView.p.height();

			photoView.a("RETAILER_FLYER_IMAGE", photoView.j, newWidth, newHeight);
		}
	}
}
