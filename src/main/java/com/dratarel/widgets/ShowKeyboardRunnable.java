package com.dratarel.widgets;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Focuses the hidden PIN field and opens the soft keyboard for it. */
final class ShowKeyboardRunnable implements Runnable {

	private final EditText editText;

	ShowKeyboardRunnable(EditText editText) {
		this.editText = editText;
	}

	@Override
	public final void run() {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
