/*
 * Keyboard counterpart of the list-name dialog's confirm button: the Done action submits the
 * trimmed name to SuperList.submitListName.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    SearchEditorActionListener(SuperList list, Dialog dialog, EditText text) {
        this.list = list;
        this.dialog = dialog;
        this.text = text;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    // Any editor action closes the dialog; only Done submits and returns true.
	    dialog.dismiss();
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            list.submitListName(text.getText().toString().trim());
            return true;
        }
        return false;
    }
    
    final SuperList list;
    final Dialog dialog;
    final EditText text;
}
