/*
 * Does nothing on a dialog button click; the alert dialog still closes itself after the button is
 * pressed.
 */
package com.dratarel.lists;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	final ShoppingListScanClickListener listener;
	NoOpDialogListener(ShoppingListScanClickListener listener) {
		this.listener = listener;
	}
	public void onClick(DialogInterface dialog, int i) {
		// No-op
	}
}
