/*
 * Confirm action of the payment question: opens the PaymentInfo screen for a result with request
 * code 33, delivered back to the activity.
 */
package com.dratarel.common.ui;

import android.content.Intent;

import com.dratarel.registration.payment.PaymentInfo;

final class OpenPaymentInfoTask implements Runnable {

    final MainActivity activity;

    OpenPaymentInfoTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, PaymentInfo.class);
        activity.startActivityForResult(intent, 33);
    }
}
