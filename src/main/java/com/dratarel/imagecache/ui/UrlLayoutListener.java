/*
 * Waits for a RemoteImageView's first layout, records its measured size, then shows the cached
 * copy of a given URL or starts a download. Unlike the pool listener, the URL is used as given, so
 * the measured size only affects later fallback decoding, not what is requested. Every download it
 * starts is low priority, and the listener removes itself after its single run.
 */
package com.dratarel.imagecache.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

import java.io.File;

final class UrlLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final RemoteImageView view;
	final String url;
	final boolean lowPriority = true;

	UrlLayoutListener(RemoteImageView view, String url) {
		this.view = view;
		this.url = url;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onGlobalLayout() {
		if (view.getMeasuredHeight() > RemoteImageView.MIN_DIMENSION)
			view.height = view.getMeasuredHeight();

		if (view.getMeasuredWidth() > RemoteImageView.MIN_DIMENSION)
			view.width = view.getMeasuredWidth();

		// Only URLs starting with http are taken; otherwise remoteUrl and urlHash keep any earlier
		// values.
		view.setRemoteURI(url);

		view.localPath = view.context.getExternalCacheDir() + "/.remote-image-cache/" + view.urlHash + ".jpg";
		if (view.remoteUrl != null) {
			final File f = new File(view.localPath);

			if (f.exists())
				view.showLocalImage();
			else {
				if (view.emptyDrawable != null)
					view.setImageDrawable(view.emptyDrawable);

				final UrlDelayedLoadRunnable r = new UrlDelayedLoadRunnable(this);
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
