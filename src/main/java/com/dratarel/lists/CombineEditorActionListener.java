/*
 * Handles keyboard actions in the combine name field: the Done action merges under the trimmed
 * name via SuperListCombine.combineLists and consumes the event.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

final class CombineEditorActionListener implements TextView.OnEditorActionListener {
    CombineEditorActionListener(SuperListCombine combine, Dialog dialog, EditText text) {
        this.combine = combine;
        this.dialog = dialog;
        this.text = text;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The dialog is dismissed for every editor action, not just Done; the other actions are
        // then reported as unhandled.
        dialog.dismiss();
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            SuperListCombine.combineLists(combine, text.getText().toString().trim());
            return true;
        }
        return false;
    }
    
    final SuperListCombine combine;
    final Dialog dialog;
    final EditText text;
}
