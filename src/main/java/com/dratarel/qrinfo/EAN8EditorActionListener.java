/*
 * Submits the typed article when the keyboard's Go action fires; returning true consumes that
 * action, and any other action returns false so default handling still runs.
 */
package com.dratarel.qrinfo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EAN8EditorActionListener implements TextView.OnEditorActionListener {

	final EAN8Actvt activity;

	EAN8EditorActionListener(EAN8Actvt activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

		if (actionId == EditorInfo.IME_ACTION_GO) {
			activity.submitInput();

			return true;
		}
		return false;
	}
}
