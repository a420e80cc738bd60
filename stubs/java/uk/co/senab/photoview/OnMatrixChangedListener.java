package uk.co.senab.photoview;

import android.graphics.RectF;

/**
 * A stand-in for the missing part of the app's modified PhotoView library: the listener told the
 * displayed rectangle of the image each time the display matrix changes.
 */
interface OnMatrixChangedListener {

	void onMatrixChanged(RectF rect);
}
