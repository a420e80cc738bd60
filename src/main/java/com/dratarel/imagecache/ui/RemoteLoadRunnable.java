/*
 * Delayed check from loadImage: queues a low-priority download unless the view has loaded.
 */
package com.dratarel.imagecache.ui;

final class RemoteLoadRunnable implements Runnable {
	@Override
	public final void run() {
		if (!view.loaded) {
			view.startLoad(true);
		}
	}

	RemoteLoadRunnable(RemoteImageView view) {
		this.view = view;
	}

	final RemoteImageView view;
}
