package com.dratarel.common.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses the dialog it was built with.
 */
final class DialogDismissListener implements android.view.View.OnClickListener {

    final MainActivity activity;

    final Dialog dialog;

    DialogDismissListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
