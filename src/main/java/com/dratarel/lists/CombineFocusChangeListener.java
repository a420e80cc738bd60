/*
 * Keeps the soft keyboard shown for the combine name dialog once its text field gains focus;
 * losing focus changes nothing.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class CombineFocusChangeListener implements View.OnFocusChangeListener {
    CombineFocusChangeListener(SuperListCombine combine, Dialog dialog) {
        this.combine = combine;
        this.dialog = dialog;
	}

	@Override
	public final void onFocusChange (View v, boolean hasFocus) {
        if (hasFocus)
        {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    	}
	}

	final SuperListCombine combine;
    final Dialog dialog;
}
