/*
 * Handles the keyboard's Done action on the query field: the trimmed text is saved through
 * StoreModel's database adapter, and a non-empty term goes to StoreSearchActivity.runSearch.
 */
package com.dratarel.stores.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dratarel.stores.locator.StoreModel;

final class QueryEditorActionListener implements TextView.OnEditorActionListener {

    final StoreSearchActivity activity;

    QueryEditorActionListener(StoreSearchActivity storesearchactivity) {
        activity = storesearchactivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // The trimmed term is stored even when empty, but only a non-empty term starts a search.
        if (i == EditorInfo.IME_ACTION_DONE) {
            String s = activity.queryInput.getText().toString().trim();
            StoreModel.getDbAdapter().saveQuery(s);
            if (s.length() > 0)
                activity.runSearch(s);
        }
        // Returning false leaves the event unconsumed, so the text view still runs its default
        // handling for the action.
        return false;
    }
}
