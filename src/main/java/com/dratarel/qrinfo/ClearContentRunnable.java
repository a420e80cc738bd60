/*
 * Runnable that passes null to QRInfo.addToShoppingList each time it runs.
 */
package com.dratarel.qrinfo;

final class ClearContentRunnable implements Runnable {

	final QRInfo info;

	ClearContentRunnable(QRInfo i) {
		info = i;
	}

	@Override
	public final void run() {
		this.info.addToShoppingList(null);
	}
}
