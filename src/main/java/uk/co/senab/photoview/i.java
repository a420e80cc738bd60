package uk.co.senab.photoview;

import android.widget.ImageView;

/**
 * Animates the scale of the image step by step, reposting itself until the
 * animation is done.
 */
final class i implements Runnable {
	private final float b, c;
	private final long d = System.currentTimeMillis();
	private final float e, f_3;
	final PhotoViewAttacher a;
	
	public i(PhotoViewAttacher attacher, float currentScale, float targetScale, float pivotX, float pivotY) {
		this.a = attacher;
		this.b = pivotX;
		this.c = pivotY;
		this.e = currentScale;
		this.f_3 = targetScale;
	}

	@Override
	public final void run() {
		ImageView imageView = this.a.getImageView();
		if (null != imageView) {
			// Fraction of the 200 ms animation that has elapsed, capped at 1.
			float t = Math.min(1f, ((float) (System.currentTimeMillis() - d)) / 200.0F);
			float tt = PhotoViewAttacher.sInterpolator.getInterpolation(t);
			float targetScale = e + (f_3 - e) * tt;
			// postScale multiplies the current scale, so the target is divided by it. For example,
			// current 2 and target 3 give 1.5.
			float deltaScale = targetScale / this.a.getScale();
			this.a.mSuppMatrix.postScale(deltaScale, deltaScale, b, c);
			this.a.checkAndDisplayMatrix();
			// Reposts itself until the interpolated value reaches 1.
			if (tt < 1f) {
				a_2.a(imageView, this);
			}
			if (this.a.zoomStepListener != null) {
				this.a.zoomStepListener.a();
			}
		}
	}
}
