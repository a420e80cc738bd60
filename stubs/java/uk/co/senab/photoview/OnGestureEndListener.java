package uk.co.senab.photoview;

/**
 * A stand-in for the missing part of the app's modified PhotoView library: the listener told
 * when a touch gesture on the image (drag or pinch) has ended.
 */
interface OnGestureEndListener {

	void onGestureEnd();
}
