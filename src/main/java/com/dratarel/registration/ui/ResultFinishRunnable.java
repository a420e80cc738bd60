/*
 * Runnable that sets result code 3411 on the activity held by the given PaymentRegistrationHandler
 * and then finishes it.
 */
package com.dratarel.registration.ui;

final class ResultFinishRunnable implements Runnable {

    final PaymentRegistrationHandler host;

    ResultFinishRunnable(PaymentRegistrationHandler host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // The result is set before finish so that it is delivered with the closing activity.
        host.activity.setResult(3411);
        host.activity.finish();
    }
}
