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
		Matrix m = photoView.l.getDisplayMatrix();

		float[] values = new float[9];
		m.getValues(values);

		photoView.q = values[Matrix.MTRANS_X];
		photoView.r = values[Matrix.MTRANS_Y];

		// get latest image size here
		int newHeight = Math.round(photoView.h * photoView.d());
		int newWidth = Math.round(photoView.g * photoView.d());

		// The scaled size is reported only when n is false and the image is wider than at the
		// start.
		if (!photoView.n && (photoView.o.width() < photoView.p.width())) {
			String s = "START: width=" + photoView.o.width() + " height=" + photoView.o.height();
			String s2 = "CURRENT: width=" + photoView.p.width() + " height=" + photoView.p.height();

			photoView.a("RETAILER_FLYER_IMAGE", photoView.j, newWidth, newHeight);
		}
	}
}
