/*
 * When the query field gains focus and its text contains the your_position string, which
 * StoreSearchActivity appends after a location result, the field is emptied; losing focus changes
 * nothing.
 */
package com.dratarel.stores.ui;

import android.view.View;

import com.dratarel.vpmpreis.R;

final class QueryFocusListener implements android.view.View.OnFocusChangeListener {

    final StoreSearchActivity activity;

    QueryFocusListener(StoreSearchActivity storesearchactivity) {
        activity = storesearchactivity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {

        if (flag) {
            if (activity.queryInput.getText().toString().contains(activity.getString(R.string.your_position)))
                activity.queryInput.setText("");
        }
    }
}
