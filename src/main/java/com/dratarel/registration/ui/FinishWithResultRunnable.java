/*
 * Runnable that gives the held SecurityCodesActivity the THREE_WRONG_ENTRIES result code and then
 * finishes it.
 */
package com.dratarel.registration.ui;

final class FinishWithResultRunnable implements Runnable {

    final SecurityCodesActivity activity;

    FinishWithResultRunnable(SecurityCodesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The result is set before finish so that it is already in place when the activity closes.
        activity.setResult(SecurityCodesActivity.THREE_WRONG_ENTRIES);
        activity.finish();
    }
}
