package uk.co.senab.photoview;

import android.graphics.Matrix;

/**
 * Stores the current translation and reports the scaled image size while a
 * scale animation runs and the image is enlarged.
 */
final class b_2 implements OnZoomStepListener {
	final PhotoView a;

	b_2(PhotoView photoView) {
		this.a = photoView;
	}

	@Override
	public final void onZoomStep() {
		// get latest image size here
		int newHeight = Math.round(a.h * a.d());
		int newWidth = Math.round(a.g * a.d());

		// Only while n is false and the current rectangle is wider than the start one, the matrix
		// translation is stored and the scaled size reported.
		if (!a.n && (a.o.width() < a.p.width())) {
			Matrix m = a.l.getDisplayMatrix();

			float[] values = new float[9];
			m.getValues(values);

			a.q = values[Matrix.MTRANS_X];
			a.r = values[Matrix.MTRANS_Y];

			String s = "START: width=" + a.o.width() + " height=" + a.o.height();
			String s2 = "CURRENT: width=" + a.p.width() + " height=" + a.p.height();

			a.a("RETAILER_FLYER_IMAGE", a.j, newWidth, newHeight);
		}
	}
}
