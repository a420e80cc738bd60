/*
 * Click listener that dismisses its dialog and then runs the optional Runnable, so the Runnable
 * sees the dialog already dismissed; with a null Runnable the click only dismisses.
 */
package com.dratarel.payment.ui;

import android.app.Dialog;
import android.view.View;

final class DismissDialogAndRunListener implements View.OnClickListener {
    final OneStepPaymentActivity activity;
    final Dialog dialog;
    final Runnable onDismiss;

    DismissDialogAndRunListener(OneStepPaymentActivity activity, Dialog dialog, Runnable onDismiss) {
        this.activity = activity;
        this.dialog = dialog;
        this.onDismiss = onDismiss;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (onDismiss != null) {
            onDismiss.run();
        }
    }
}
