package com.dratarel.common.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses the dialog it was built with.
 */
final class DialogDismissListener implements android.view.View.OnClickListener {

    final MainActivity activity;

    final Dialog dialog;

    DialogDismissListener(MainActivity mainactivity, Dialog dialog1) {
        activity = mainactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
