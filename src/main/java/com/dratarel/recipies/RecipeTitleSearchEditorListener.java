/*
 * Forwards the keyboard's search action to the activity's startSearch.
 */
package com.dratarel.recipies;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Starts the title search from the keyboard's search action.
 */
final class RecipeTitleSearchEditorListener implements TextView.OnEditorActionListener {

    final RecipeTitleSearch activity;

    RecipeTitleSearchEditorListener(RecipeTitleSearch activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes only IME_ACTION_SEARCH; any other action returns false, so the
        // text view handles it itself.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.startSearch();
            return true;
        }
        return false;
    }
}
