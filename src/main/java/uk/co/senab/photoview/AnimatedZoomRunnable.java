/*
 * Animates the attacher's scale from a start value to an end value over 200 ms, one step per
 * animation frame of the image view. Each run interpolates the elapsed fraction with
 * PhotoViewAttacher.sInterpolator, scales mSuppMatrix around the focal point, displays the matrix
 * and reposts itself while the interpolated fraction is below 1, then notifies zoomStepListener.
 */
package uk.co.senab.photoview;

import android.widget.ImageView;

/**
 * Animates the scale of the image step by step, reposting itself until the
 * animation is done.
 */
final class AnimatedZoomRunnable implements Runnable {
	private final float mFocalX, mFocalY;
	private final long mStartTime = System.currentTimeMillis();
	private final float mZoomStart, mZoomEnd;
	final PhotoViewAttacher attacher;
	
	public AnimatedZoomRunnable(PhotoViewAttacher attacher, float currentScale, float targetScale, float pivotX, float pivotY) {
		this.attacher = attacher;
		this.mFocalX = pivotX;
		this.mFocalY = pivotY;
		this.mZoomStart = currentScale;
		this.mZoomEnd = targetScale;
	}

	@Override
	public final void run() {
		ImageView imageView = this.attacher.getImageView();
		if (null != imageView) {
			// Elapsed share of the 200 ms, capped at 1; after 50 ms it is 0.25.
			float t = Math.min(1f, ((float) (System.currentTimeMillis() - mStartTime)) / 200.0F);
			float tt = PhotoViewAttacher.sInterpolator.getInterpolation(t);
			float targetScale = mZoomStart + (mZoomEnd - mZoomStart) * tt;
			// postScale multiplies the current scale, so the ratio is applied; current 1.5 and
			// target 2 give about 1.333.
			float deltaScale = targetScale / this.attacher.getScale();
			this.attacher.mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
			this.attacher.checkAndDisplayMatrix();
			if (tt < 1f) {
				Compat.postOnAnimation(imageView, this);
			}
			if (this.attacher.zoomStepListener != null) {
				this.attacher.zoomStepListener.onZoomStep();
			}
		}
	}
}
