package uk.co.senab.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Simple listener which calls through to the long click listener of the
 * attacher if it is set.
 */
final class g extends GestureDetector.SimpleOnGestureListener {
	final PhotoViewAttacher a;

	g(PhotoViewAttacher attacher) {
		this.a = attacher;
	}

	@Override
	public final void onLongPress(MotionEvent e) {

		// Without a long click listener the long press is ignored.
		if (a.mLongClickListener != null) {
			a.mLongClickListener.onLongClick(a.getImageView());
		}
	}
}
