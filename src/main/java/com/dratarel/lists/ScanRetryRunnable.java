package com.dratarel.lists;

import com.dratarel.common.model.AppPreferences;

/**
 * Forget the fact that we've not detected a working barcode scanner on this device.
 * @see ScanClickListener
 */
final class ScanRetryRunnable implements Runnable {
    ScanRetryRunnable(ScanClickListener owner) {
        this.owner = owner;
    }

	@Override
	public final void run() {
        // The preference and fallback state are reset before the scanner is launched.
        AppPreferences.setBoolean(owner.activity, "auto_focus", true);
        owner.activity.scanFallback = false;
        owner.activity.launchScanner();
    }

	final ScanClickListener owner;
}
