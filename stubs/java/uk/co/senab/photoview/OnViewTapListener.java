package uk.co.senab.photoview;

/**
 * A stand-in for the missing part of the app's modified PhotoView library: the listener told of a
 * single tap on the view.
 */
public interface OnViewTapListener {

	void onViewTap();
}
