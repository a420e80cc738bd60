/*
 * Focus listener that, once its view gains focus, sets the given dialog's window to keep the soft
 * keyboard visible. Losing focus leaves the window mode as it is.
 */
package com.dratarel.common.ui;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

final class DialogFocusListener implements View.OnFocusChangeListener {

    final MainActivity activity;
    final Dialog dialog;

    DialogFocusListener(MainActivity activity, Dialog dia) {
        this.activity = activity;
        this.dialog = dia;
    }

    @Override
    public final void onFocusChange(View v, boolean focus) {
        if (focus) {
            // Show text input
            Window win = dialog.getWindow();
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
