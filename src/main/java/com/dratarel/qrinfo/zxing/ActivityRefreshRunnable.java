/*
 * Runnable that, when run, asks the scan activity to restart its camera preview.
 */
package com.dratarel.qrinfo.zxing;

final class ActivityRefreshRunnable implements Runnable {

	final ZXingScanActivity activity;

	ActivityRefreshRunnable(final ZXingScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.restartPreview();
	}

}
