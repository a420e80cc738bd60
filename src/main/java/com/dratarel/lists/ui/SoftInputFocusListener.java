package com.dratarel.lists.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Applies a soft input mode to the dialog window whenever the field gains focus. Losing focus
 * changes nothing.
 */
final class SoftInputFocusListener implements android.view.View.OnFocusChangeListener {
	final EditListFragment fragment;
	final Dialog dialog;

	SoftInputFocusListener(EditListFragment editlistfragment, Dialog dialog1) {
		fragment = editlistfragment;
		dialog = dialog1;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (flag)
			dialog.getWindow().setSoftInputMode(5);
	}
}
