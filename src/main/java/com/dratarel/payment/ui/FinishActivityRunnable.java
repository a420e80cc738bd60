package com.dratarel.payment.ui;

/**
 * Runnable to finish a given activity. This runnable is used to exit the OneStep Payment
 * if an authorizationId expired.
 */
final class FinishActivityRunnable implements Runnable {

    // Reference to the activity running this runnable
    final OneStepPaymentActivity activity;

    FinishActivityRunnable(OneStepPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Uses the same result code as onBackPressed, so this exit looks like a back press to the
        // caller.
        activity.setResult(12);
        activity.finish();
    }
}
