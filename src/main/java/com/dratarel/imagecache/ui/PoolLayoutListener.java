/*
 * Waits for a RemoteImageView's first layout, then builds the pool image URL from its measured
 * size and either shows the cached file or starts a download. Measured sides above MIN_DIMENSION
 * replace the view's current size, so the server is asked for an image of the laid-out size. The
 * listener removes itself at the end, so it runs once per call of loadPoolImageWhenLaidOut.
 */
package com.dratarel.imagecache.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

import java.io.File;

final class PoolLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final RemoteImageView view;
	final boolean lowPriority;
	final String imageId;
	final String poolName;

	PoolLayoutListener(RemoteImageView view, String pool, String imageId, boolean prioLow) {
		this.view = view;
		this.poolName = pool;
		this.imageId = imageId;
		this.lowPriority = prioLow;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onGlobalLayout() {
		// Sides of 50 pixels or less keep the previous value, which the constructors set to 50.
		if (view.getMeasuredHeight() > RemoteImageView.MIN_DIMENSION)
			view.height = view.getMeasuredHeight();

		if (view.getMeasuredWidth() > RemoteImageView.MIN_DIMENSION)
			view.width = view.getMeasuredWidth();

		String url = view.urlTemplate.replace("[POOL]", poolName).replace("[IMAGE_ID]", imageId)
				.replace("[HEIGHT]", "" + view.height).replace("[WIDTH]", "" + view.width);

		view.setRemoteURI(url);

		// The file name is the non-negative hash of the URL, so equal URLs reuse one cached file.
		view.localPath = view.context.getExternalCacheDir() + "/.remote-image-cache/" + view.urlHash + ".jpg";
		if (view.remoteUrl != null) {
			final File f = new File(view.localPath);

			if (f.exists())
				view.showLocalImage();
			else {
				if (view.emptyDrawable != null)
					view.setImageDrawable(view.emptyDrawable);

				final PoolDelayedLoadRunnable r = new PoolDelayedLoadRunnable(this);
				// A second, low-priority attempt after 60 seconds covers a download that has not
				// shown the image yet.
				view.handler.postDelayed(r, 60000L);

				f.getParentFile().mkdirs();
				view.startLoad(lowPriority);
			}
		}

		if (Build.VERSION.SDK_INT >= 16)
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		else
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
