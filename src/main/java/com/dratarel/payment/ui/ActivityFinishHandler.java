/*
 * Handler that sets result code 12 on its OneStepPaymentActivity and finishes it, whatever message
 * arrives.
 */
package com.dratarel.payment.ui;

import android.os.Handler;
import android.os.Message;

final class ActivityFinishHandler extends Handler {

    // The owner
    final OneStepPaymentActivity activity;

    ActivityFinishHandler(OneStepPaymentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.setResult(12);
        activity.finish();
    }

}
