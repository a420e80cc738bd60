/*
 * Dismisses the given dialog on click and then runs an optional follow-up action; the only
 * constructor here sets that action to null, so only the dismiss happens.
 */
package com.dratarel.stores;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
	final StoreSearchWithMapActivity activity;
	final Dialog dialog;
	final Runnable onDismiss;

	DialogDismissClickListener(StoreSearchWithMapActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		this.onDismiss = null;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if (onDismiss != null) {
			onDismiss.run();
		}
	}
}
