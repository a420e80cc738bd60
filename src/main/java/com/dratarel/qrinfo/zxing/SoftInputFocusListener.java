/*
 * When its view gains focus, this listener sets the dialog window to keep the soft keyboard
 * visible; nothing happens when focus is lost.
 */
package com.dratarel.qrinfo.zxing;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class SoftInputFocusListener implements View.OnFocusChangeListener {

	final ZXingScanActivity activity;
	final Dialog dialog;

	SoftInputFocusListener(final ZXingScanActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus)
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

}
