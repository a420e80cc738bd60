/*
 * Delayed check from the URL layout listener: queues a low-priority download if the image has not
 * loaded.
 */
package com.dratarel.imagecache.ui;

final class UrlDelayedLoadRunnable implements Runnable {
	@Override
	public final void run() {
		if (!listener.view.loaded) {
			listener.view.startLoad(true);
		}
	}

	UrlDelayedLoadRunnable(UrlLayoutListener listener) {
		this.listener = listener;
	}

	final UrlLayoutListener listener;
}
