/*
 * Focus handler for a view inside a dialog: when the view gains focus, it sets the dialog window's
 * soft input mode so the on-screen keyboard stays visible, and losing focus changes nothing.
 */
package com.dratarel.qrinfo;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class DialogFocusListener implements View.OnFocusChangeListener {

	final QRInfo info;
	final Dialog input_requestor;

	DialogFocusListener(QRInfo i, Dialog d) {
		info = i;
		input_requestor = d;
	}

	@Override
	public final void onFocusChange(View v, boolean has_focus) {
		if (has_focus) {
			input_requestor.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
