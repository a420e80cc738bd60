/*
 * Requests an always-visible soft keyboard for the dialog's window whenever the watched field
 * gains focus, so the name can be typed right away.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class SearchFocusChangeListener implements View.OnFocusChangeListener {
    SearchFocusChangeListener(SuperList list, Dialog dialog) {
        this.list = list;
        this.dialog = dialog;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
	    if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    
    final SuperList list;
    final Dialog dialog;
}
