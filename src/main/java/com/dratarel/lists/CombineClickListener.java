/*
 * Handles the yes button of the combine name dialog: closes the dialog first, then passes the
 * trimmed entered name to SuperListCombine.combineLists, which does nothing for an empty name.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class CombineClickListener implements View.OnClickListener {
    CombineClickListener(SuperListCombine combine, Dialog dialog, EditText text) {
        this.combine = combine;
        this.dialog = dialog;
        this.text = text;
	}

	@Override
	public final void onClick(View v) {
        dialog.dismiss();        
        SuperListCombine.combineLists(combine, text.getText().toString().trim());
	}

	final SuperListCombine combine;
    final Dialog dialog;
    final EditText text;
}
