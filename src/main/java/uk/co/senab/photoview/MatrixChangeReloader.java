/*
 * On each change of the displayed rectangle, the first rectangle becomes PhotoView.startRect and
 * later ones become currentRect. Comparing their widths, it tells zoomChangedListener whether the
 * image is wider than at the start. When loading is false and no touch is ongoing, it also stores
 * the matrix translation and calls reloadImage with the loaded view size times the scale.
 */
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
		// The first call only sets the reference rectangle that all later width comparisons use.
		if (photoView.startRect == null) {
			photoView.startRect = new RectF(rect);
		} else {

			photoView.currentRect = new RectF(rect);

			String s = "MATRIX=" + photoView.attacher.getDisplayMatrix().toString();

			// get latest image size here
			int newHeight = Math.round(photoView.loadedViewHeight * photoView.getScale());
			// A loaded width of 400 at scale 2.5 gives 1000.
			int newWidth = Math.round(photoView.loadedViewWidth * photoView.getScale());

			// Equal width counts as not enlarged.
			if (photoView.startRect.width() < photoView.currentRect.width()) {
				if (photoView.zoomChangedListener != null) {
					photoView.zoomChangedListener.onZoomChanged(true);
				}
			} else {
				if (photoView.zoomChangedListener != null) {
					photoView.zoomChangedListener.onZoomChanged(false);
				}
			}

			// Also skipped while attacher.isTouching() is true.
			if (!photoView.loading 
					&& (photoView.startRect.width() < photoView.currentRect.width())
					&& !photoView.attacher.isTouching()) {
				Matrix m = photoView.attacher.getDisplayMatrix();

				float[] values = new float[9];
				m.getValues(values);

				photoView.translateX = values[Matrix.MTRANS_X];
				photoView.translateY = values[Matrix.MTRANS_Y];

				String s1 = "START: width=" + photoView.startRect.width() + " height=" + photoView.startRect.height();
				String s2 = "CURRENT: width=" + photoView.currentRect.width() + " height=" + photoView.currentRect.height();

				photoView.reloadImage("RETAILER_FLYER_IMAGE", photoView.imageId, newWidth, newHeight);
			}
		}
	}
}
