/*
 * Holds the scan activity so that running it on any queue restarts that activity's preview.
 */
package com.dratarel.qrinfo.zxing;

final class ActivityUpdateRunnable implements Runnable {

	final ZXingScanActivity activity;

	ActivityUpdateRunnable(final ZXingScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.restartPreview();
	}

}
