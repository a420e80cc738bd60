/*
 * Cancel button of the rename dialog; it only cancels the dialog and leaves the rows untouched.
 */
package com.dratarel.lists.ui;

import android.app.Dialog;
import android.view.View;

final class RenameCancelListener implements android.view.View.OnClickListener {
	final EditListFragment fragment;
	final Dialog dialog;

	RenameCancelListener(EditListFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}
