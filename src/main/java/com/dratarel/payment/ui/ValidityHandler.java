/*
 * Turns payment-model messages into updates of OneStepPaymentFragment: 215 calls showExpired, 216
 * passes getRemainingMinutes to updateMinutes, and 217 passes getRemainingSeconds to
 * updateCountdown. Other codes are ignored.
 */
package com.dratarel.payment.ui;

import android.os.Handler;
import android.os.Message;

import com.dratarel.payment.engine.PaymentModel;

final class ValidityHandler extends Handler {
    final OneStepPaymentFragment fragment;

    ValidityHandler(OneStepPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 215:
                this.fragment.showExpired();
                return;
            case 216:
                // The remaining time is read from the model when the message is handled, not taken
                // from the message.
                int validity = PaymentModel.sOneStepPayment.getRemainingMinutes();
                this.fragment.updateMinutes(validity);
                return;
            case 217:
                int validity2 = PaymentModel.sOneStepPayment.getRemainingSeconds();
                this.fragment.updateCountdown(validity2);
                return;
            default:
                return;
        }
    }
}
