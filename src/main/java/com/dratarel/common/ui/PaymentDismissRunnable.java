/*
 * No action for the payment question; running it does nothing at all.
 */
package com.dratarel.common.ui;

final class PaymentDismissRunnable implements Runnable {

    final MainActivity activity;

    PaymentDismissRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

    }
}
