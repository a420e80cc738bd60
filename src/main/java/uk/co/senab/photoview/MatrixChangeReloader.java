package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Tracks the displayed rectangle, tells the scale state listener whether the
 * image is enlarged and reports the scaled image size.
 */
final class MatrixChangeReloader implements OnMatrixChangedListener {
	final PhotoView photoView;

	MatrixChangeReloader(PhotoView photoView) {
		this.photoView = photoView;
	}

	@Override
	public final void onMatrixChanged(RectF rect) {
		// The first rectangle received becomes the start size. Every later one replaces the
		// current rectangle and is compared against it.
		if (photoView.o == null) {
			photoView.o = new RectF(rect);
		} else {

			photoView.p = new RectF(rect);

			String s = "MATRIX=" + photoView.l.getDisplayMatrix().toString();

			// get latest image size here
			int newHeight = Math.round(photoView.h * photoView.d());
			int newWidth = Math.round(photoView.g * photoView.d());

			// The listener gets true only when strictly wider than at the start.
			if (photoView.o.width() < photoView.p.width()) {
				if (photoView.s != null) {
					photoView.s.onZoomChanged(true);
				}
			} else {
				if (photoView.s != null) {
					photoView.s.onZoomChanged(false);
				}
			}

			// Also skipped while l.isTouching() is true.
			if (!photoView.n 
					&& (photoView.o.width() < photoView.p.width())
					&& !photoView.l.isTouching()) {
				Matrix m = photoView.l.getDisplayMatrix();

				float[] values = new float[9];
				m.getValues(values);

				photoView.q = values[Matrix.MTRANS_X];
				photoView.r = values[Matrix.MTRANS_Y];

				String s1 = "START: width=" + photoView.o.width() + " height=" + photoView.o.height();
				String s2 = "CURRENT: width=" + photoView.p.width() + " height=" + photoView.p.height();

				photoView.a("RETAILER_FLYER_IMAGE", photoView.j, newWidth, newHeight);
			}
		}
	}
}
