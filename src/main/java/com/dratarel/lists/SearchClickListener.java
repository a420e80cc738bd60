/*
 * Confirms a list name from a dialog: dismisses the dialog first, then hands the trimmed field
 * text to SuperList.submitListName.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class SearchClickListener implements View.OnClickListener {
    SearchClickListener(SuperList list, Dialog dialog, EditText text) {
        this.list = list;
        this.dialog = dialog;
        this.text = text;
	}

	@Override
	public final void onClick(View view) {
	    dialog.dismiss();
        list.submitListName(text.getText().toString().trim());
    }
    
    final SuperList list;
    final Dialog dialog;
    final EditText text;
}
