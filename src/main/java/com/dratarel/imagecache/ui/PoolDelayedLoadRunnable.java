/*
 * Delayed retry: queues a low-priority download if the listener's view still has no loaded image.
 */
package com.dratarel.imagecache.ui;

final class PoolDelayedLoadRunnable implements Runnable {
	@Override
	public final void run() {
		if (!listener.view.loaded) {
			listener.view.startLoad(true);
		}
	}

	PoolDelayedLoadRunnable(PoolLayoutListener listener) {
		this.listener = listener;
	}

	final PoolLayoutListener listener;
}
