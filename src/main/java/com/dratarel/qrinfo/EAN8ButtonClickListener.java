/*
 * Forwards a tap on the accept button to submitInput, the same path the keyboard Go action takes.
 */
package com.dratarel.qrinfo;

import android.view.View;

final class EAN8ButtonClickListener implements View.OnClickListener {

	final EAN8Actvt activity;

	EAN8ButtonClickListener(EAN8Actvt activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.submitInput();

	}
}
