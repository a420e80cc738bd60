package uk.co.senab.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Simple listener which calls through to the long click listener of the
 * attacher if it is set.
 */
final class LongPressListener extends GestureDetector.SimpleOnGestureListener {
	final PhotoViewAttacher attacher;

	LongPressListener(PhotoViewAttacher attacher) {
		this.attacher = attacher;
	}

	@Override
	public final void onLongPress(MotionEvent e) {

		// Without a long click listener the long press is ignored.
		if (attacher.mLongClickListener != null) {
			attacher.mLongClickListener.onLongClick(attacher.getImageView());
		}
	}
}
