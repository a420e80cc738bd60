package com.dratarel.payment.ui;

import com.dratarel.stores.locator.StoreModel;

/**
 * The yes action of the expired-id dialog. Unlike FinishActivityRunnable it sets no result code,
 * and with at most one favourite store it runs checkPaymentState again.
 */
final class ExitOrCheckPaymentRunnable implements Runnable {

    // Reference to the activity running this runnable
    final OneStepPaymentActivity activity;

    ExitOrCheckPaymentRunnable(OneStepPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // exit if there is more than one favourite store, otherwise check the payment state again
        if (StoreModel.getFavouriteCount() > 1) {
            activity.finish();
        } else {
            activity.checkPaymentState();
        }
    }

}
