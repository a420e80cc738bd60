/*
 * Runnable whose run() does nothing; the QRInfo reference is only stored.
 */
package com.dratarel.qrinfo;

final class NoOpRunnable implements Runnable {

	final QRInfo info;

	NoOpRunnable(QRInfo i) {
		info = i;
	}

	@Override
	public final void run() {
	}
}
