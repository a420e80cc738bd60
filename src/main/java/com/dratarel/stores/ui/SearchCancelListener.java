/*
 * Bound to the cancel button in StoreSearchActivity.onCreate, it reverses what the search menu
 * item sets up. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly on screen.
 */
package com.dratarel.stores.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Leaves query mode: hides the keyboard and brings the tabs back.
 */
final class SearchCancelListener implements android.view.View.OnClickListener {

    final StoreSearchActivity activity;

    SearchCancelListener(StoreSearchActivity storesearchactivity) {
        activity = storesearchactivity;
    }

    @Override
    public final void onClick(View view) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.queryInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The query text is left untouched, so reopening query mode shows the previous term.
        activity.tabWidget.setVisibility(View.VISIBLE);
        activity.queryContainer.setVisibility(View.GONE);
    }
}
