/*
 * Runnable that closes the held EAN8Actvt by calling its finish() when run.
 */
package com.dratarel.qrinfo;

final class ActivityFinisher implements Runnable {

	final EAN8Actvt activity;

	ActivityFinisher(EAN8Actvt a) {
		activity = a;
	}

	@Override
	public final void run() {
		activity.finish();
	}
}
