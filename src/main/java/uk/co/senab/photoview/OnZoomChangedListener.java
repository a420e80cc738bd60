package uk.co.senab.photoview;

/**
 * Interface definition for a listener that is told whether the image is
 * enlarged compared to its start size.
 */
public interface OnZoomChangedListener {

	/**
	 * Called when the displayed rectangle has changed.
	 *
	 * @param isZoomedIn
	 *            whether the image is wider than at the start
	 */
	void onZoomChanged(boolean isZoomedIn);

}
