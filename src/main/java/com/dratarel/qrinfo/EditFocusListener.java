/*
 * Focus handler that, once the watched view gains focus, sets the dialog window's soft input mode
 * to always visible, so the keyboard opens for editing.
 */
package com.dratarel.qrinfo;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class EditFocusListener implements View.OnFocusChangeListener {

	final Dialog input_requestor;
	final QRInfo info;

	EditFocusListener(QRInfo i, Dialog d) {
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
