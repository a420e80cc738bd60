/*
 * Dismisses the dialog it was given when clicked and does nothing else, so the recipe detail
 * screen stays as it was.
 */
package com.dratarel.recipies;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the rating dialog without rating.
 */
final class DialogCancelListener implements View.OnClickListener {

	final RecipiesPagerDetail activity;
	final Dialog dialog;

	DialogCancelListener(RecipiesPagerDetail activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
