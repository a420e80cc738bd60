package com.dratarel.stores.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted when query mode opens: shows the keyboard for the focused input.
 * SearchCancelListener hides it again.
 */
final class QueryInputRunnable implements Runnable {

    final StoreSearchActivity activity;

    QueryInputRunnable(StoreSearchActivity storesearchactivity) {
        activity = storesearchactivity;
    }

    @Override
    public final void run() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.queryInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
