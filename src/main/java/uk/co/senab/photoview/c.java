package uk.co.senab.photoview;

import android.graphics.Matrix;

/**
 * Stores the current translation and reports the scaled image size when the
 * image is enlarged.
 */
final class c implements OnGestureEndListener {
	final PhotoView a;

	c(PhotoView photoView) {
		this.a = photoView;
	}

	@Override
	public final void onGestureEnd() {
		// The translation is stored on every call, before the width check.
		Matrix m = a.l.getDisplayMatrix();

		float[] values = new float[9];
		m.getValues(values);

		a.q = values[Matrix.MTRANS_X];
		a.r = values[Matrix.MTRANS_Y];

		// get latest image size here
		int newHeight = Math.round(a.h * a.d());
		int newWidth = Math.round(a.g * a.d());

		// The scaled size is reported only when n is false and the image is wider than at the
		// start.
		if (!a.n && (a.o.width() < a.p.width())) {
			String s = "START: width=" + a.o.width() + " height=" + a.o.height();
			String s2 = "CURRENT: width=" + a.p.width() + " height=" + a.p.height();

			a.a("RETAILER_FLYER_IMAGE", a.j, newWidth, newHeight);
		}
	}
}
