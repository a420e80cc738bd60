/*
 * Click handler that cancels the given dialog; MainActivity attaches it to the no button of the
 * EAN proposal dialog.
 */
package com.dratarel.common.ui;

import android.app.Dialog;
import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {

    final MainActivity activity;
    final Dialog dialog;

    CancelDialogClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();

    }
}
