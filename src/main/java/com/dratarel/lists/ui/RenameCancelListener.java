package com.dratarel.lists.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the rename dialog and changes neither the list nor the entries.
 */
final class RenameCancelListener implements android.view.View.OnClickListener {
	final EditListFragment fragment;
	final Dialog dialog;

	RenameCancelListener(EditListFragment editlistfragment, Dialog dialog1) {
		fragment = editlistfragment;
		dialog = dialog1;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}
