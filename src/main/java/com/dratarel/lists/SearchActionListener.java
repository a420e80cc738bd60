/*
 * Submits a new list from SuperList's text field, either on the Done action or on an Enter key
 * press.
 */
package com.dratarel.lists;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
    SearchActionListener(SuperList list) {
        this.list = list;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            list.submitNewList();
            return true;
        } else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                list.submitNewList();
            }
            return true;
        }
        return false;
    }
    
    final SuperList list;
}
