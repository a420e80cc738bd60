package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Tracks the displayed rectangle, tells the scale state listener whether the
 * image is enlarged and reports the scaled image size.
 */
final class d implements OnMatrixChangedListener {
	final PhotoView a;

	d(PhotoView photoView) {
		this.a = photoView;
	}

	@Override
	public final void onMatrixChanged(RectF rect) {
		// The first rectangle received becomes the start size. Every later one replaces the
		// current rectangle and is compared against it.
		if (a.o == null) {
			a.o = new RectF(rect);
		} else {

			a.p = new RectF(rect);

			String s = "MATRIX=" + a.l.getDisplayMatrix().toString();

			// get latest image size here
			int newHeight = Math.round(a.h * a.d());
			int newWidth = Math.round(a.g * a.d());

			// The listener gets true only when strictly wider than at the start.
			if (a.o.width() < a.p.width()) {
				if (a.s != null) {
					a.s.onZoomChanged(true);
				}
			} else {
				if (a.s != null) {
					a.s.onZoomChanged(false);
				}
			}

			// Also skipped while l.isTouching() is true.
			if (!a.n 
					&& (a.o.width() < a.p.width())
					&& !a.l.isTouching()) {
				Matrix m = a.l.getDisplayMatrix();

				float[] values = new float[9];
				m.getValues(values);

				a.q = values[Matrix.MTRANS_X];
				a.r = values[Matrix.MTRANS_Y];

				String s1 = "START: width=" + a.o.width() + " height=" + a.o.height();
				String s2 = "CURRENT: width=" + a.p.width() + " height=" + a.p.height();

				a.a("RETAILER_FLYER_IMAGE", a.j, newWidth, newHeight);
			}
		}
	}
}
