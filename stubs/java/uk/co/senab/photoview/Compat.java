package uk.co.senab.photoview;

import android.os.Build;
import android.view.View;

/**
 * A stand-in for the missing part of the app's modified PhotoView library: runs a runnable on the
 * view's next animation frame (postOnAnimation from API 16, a 16 ms delay before).
 */
final class Compat {

	static void postOnAnimation(View view, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= 16) {
			view.postOnAnimation(runnable);
		} else {
			view.postDelayed(runnable, 16);
		}
	}
}
