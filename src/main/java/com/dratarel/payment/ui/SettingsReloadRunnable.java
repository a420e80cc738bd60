/*
 * Schedules a new SettingsRequest for the activity that reports to the given handler; after a
 * third wrong PIN that handler finishes the activity.
 */
package com.dratarel.payment.ui;

import android.os.Handler;

import com.dratarel.common.calls.SettingsRequest;

final class SettingsReloadRunnable implements Runnable {

    // Reference to the activity running this runnable
    final OneStepPaymentActivity activity;
    final Handler handler;

    SettingsReloadRunnable(OneStepPaymentActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // reload config
        new SettingsRequest(activity, handler).scheduleTask();
    }

}
