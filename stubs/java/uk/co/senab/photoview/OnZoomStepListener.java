package uk.co.senab.photoview;

/**
 * A stand-in for the missing part of the app's modified PhotoView library: the listener told on
 * each step of the animated (double-tap) zoom.
 */
interface OnZoomStepListener {

	void onZoomStep();
}
