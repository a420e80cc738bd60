/*
 * Forces the soft keyboard to stay visible in a StyledDialog window as soon as the watched field
 * gains focus; a focus loss leaves the input mode as it is.
 */
package com.dratarel.lists;

import android.view.View;
import android.view.WindowManager;

import com.dratarel.common.StyledDialog;

final class DialogFocusChangeListener implements View.OnFocusChangeListener {
    DialogFocusChangeListener(SuperList list, StyledDialog dialog) {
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
    final StyledDialog dialog;
}
