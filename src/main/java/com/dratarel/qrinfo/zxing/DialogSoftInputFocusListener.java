/*
 * Focus listener for an input view in a dialog: when the view gains focus, the dialog's window is
 * set to keep the soft keyboard always visible; losing focus changes nothing.
 */
package com.dratarel.qrinfo.zxing;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class DialogSoftInputFocusListener implements View.OnFocusChangeListener {

	final ZXingScanActivity activity;
	final Dialog dialog;

	DialogSoftInputFocusListener(final ZXingScanActivity activity, final Dialog dialog) {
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
