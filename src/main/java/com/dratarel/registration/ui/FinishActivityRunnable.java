/*
 * Runnable that closes the held SecurityCodesActivity by calling finish, without setting any
 * result first.
 */
package com.dratarel.registration.ui;

final class FinishActivityRunnable implements Runnable {

    final SecurityCodesActivity activity;

    FinishActivityRunnable(SecurityCodesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
