/*
 * Closes a given dialog on click, then runs the supplied Runnable if one was passed in.
 */
package com.dratarel.common;

import android.app.Dialog;
import android.view.View;

final class DismissDialogRunListener implements View.OnClickListener {

	final Dialog dialog;
    final SettingsFragment owner;
    final Runnable onDismiss;

    DismissDialogRunListener(SettingsFragment settingsFragment, Dialog dialog, Runnable onDismiss) {
        owner = settingsFragment;
        this.dialog = dialog;
        this.onDismiss = onDismiss;
    }

    @Override
    public final void onClick(View view) {
        // Dismissal comes before the action, and a null Runnable is allowed, in which case the
        // click only closes the dialog.
        dialog.dismiss();
        if (onDismiss != null)
            onDismiss.run();
    }
}
