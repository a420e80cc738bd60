/*
 * Keeps the soft keyboard visible in the rename dialog by setting the dialog window's soft input
 * mode when the text field gains focus.
 */
package com.dratarel.lists.ui;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class SoftInputFocusListener implements android.view.View.OnFocusChangeListener {
	final EditListFragment fragment;
	final Dialog dialog;

	SoftInputFocusListener(EditListFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// Losing focus changes nothing, so the mode stays set for the rest of the dialog.
		if (hasFocus)
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
