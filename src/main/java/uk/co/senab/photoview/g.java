package uk.co.senab.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Simple listener which calls through to the long click listener of the
 * attacher if it is set.
 */
final class g extends GestureDetector.SimpleOnGestureListener {
	final f a;

	g(f attacher) {
		this.a = attacher;
	}

	@Override
	public final void onLongPress(MotionEvent e) {

		// Without a long click listener the long press is ignored.
		if (a.s != null) {
			a.s.onLongClick(a.c());
		}
	}
}
