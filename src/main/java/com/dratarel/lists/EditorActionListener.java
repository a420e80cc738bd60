/*
 * Turns the keyboard's Next action in the search field into an AddItemAct.addArticle call with the
 * trimmed text.
 */
package com.dratarel.lists;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 
 * Listen for enter key pressed in the search field.
 * @see AddItemAct
 */
final class EditorActionListener implements TextView.OnEditorActionListener {
    EditorActionListener(AddItemAct activity) {
        this.activity = activity;
    }
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            String text = activity.searchField.getText().toString().trim();
            // Blank or whitespace-only text adds nothing, yet the Next action is still consumed,
            // so the default Next handling does not run.
            if (!text.equals("")) {
                activity.addArticle(text);
            }
            return true;
        }
        return false;
	}
	
    final AddItemAct activity;
}
