/*
 * A click listener that closes the dialog it was given and then runs an optional follow-up action.
 */
package com.dratarel.common;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

	final Dialog dialog;
    final SettingsFragment owner;
    final Runnable onDismiss;

    DismissDialogListener(SettingsFragment settingsFragment, Dialog dialog, Runnable onDismiss) {
        owner = settingsFragment;
        this.dialog = dialog;
        this.onDismiss = onDismiss;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed first, so the Runnable runs after it is gone; a null onDismiss
        // means the click only dismisses.
        dialog.dismiss();
        if (onDismiss != null)
            onDismiss.run();
    }
}
