/*
 * Reacts to payment status messages on the main activity. Codes 732 and 733 both dismiss the
 * progress first, and any other code is ignored.
 */
package com.dratarel.vpmpreis.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.payment.engine.PaymentModel;

final class PaymentStatusHandler extends Handler {

    final MPreis_MainActvt activity;

    PaymentStatusHandler(MPreis_MainActvt actvt){
        activity = actvt;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 732:
                activity.dismissProgress();
                // In activation phase 0 or 4 the settings screen opens with request code 13. In
                // any other phase, the secure-codes dialog appears when payment is not PAYMENT_OK
                // and no secure-code message has been shown yet.
                if (activity.activationPhase == 0 || activity.activationPhase == 4) {
                    Intent i = new Intent(activity, MPreis_SettingsActvt.class);
                    activity.startActivityForResult(i, 13);
                } else {
                    String paymentActivation = AppPreferences.getString2(activity, "paymentActivation");

                    if (!paymentActivation.equals("PAYMENT_OK") && PaymentModel.secureCodeMessageShown == null) {
                        activity.showSecureCodesDialog();
                    }
                }
                break;

            case 733:
                activity.dismissProgress();
                // Outside phases 0 and 4, nothing follows the dismiss.
                if (activity.activationPhase == 0 || activity.activationPhase == 4){
                    activity.showRegistrationScreen(false);
                }
                break;
        }
    }
}
