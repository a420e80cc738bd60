/*
 * Dialog action that saves the auto_focus preference as true, clears the activity's noAutoFocus
 * flag and then starts the QR scan.
 */
package com.dratarel.common.ui;

import com.dratarel.common.model.AppPreferences;

final class AutoFocusScanRunnable implements Runnable {

    final MainActivity activity;

    AutoFocusScanRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppPreferences.setBoolean(activity, "auto_focus", true);
        activity.noAutoFocus = false;
        activity.startQrScan();
    }
}
