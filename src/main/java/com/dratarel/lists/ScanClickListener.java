/*
 * Decides what a scan tap does in AddItemAct. Without a camera it shows a message. When
 * scanFallback is set it first shows a dialog that is handed a ScanRetryRunnable. Otherwise it
 * launches the scanner directly.
 */
package com.dratarel.lists;

import android.view.View;

import com.dratarel.vpmpreis.R;

/**
 * Listen to scan clicks.
 */
final class ScanClickListener implements View.OnClickListener {
    ScanClickListener(AddItemAct activity) {
        this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        if (activity.hasCamera()) {
            // ScanRetryRunnable clears this flag and sets the auto_focus preference back to true
            // before it launches the scanner.
            if (activity.scanFallback) {
                String title = activity.getString(R.string.store_found_dlg_title);
                String message = activity.getString(R.string.scan_not_available_no_autofocus);
                ScanRetryRunnable runnable = new ScanRetryRunnable(this);
                activity.showSimpleDialog(title, message, runnable);
            } else {
                activity.launchScanner();
            }
        } else {
            activity.showMessage(activity.getString(R.string.scan_not_available));
        }
    }
    
    final AddItemAct activity;
}
