/*
 * After each edit of the query field, stored queries matching the new text are fetched from
 * StoreModel's database adapter and set as the field's drop-down suggestions. Empty text, text
 * containing "Standort" and a null lookup all yield no suggestions, which removes the adapter. In
 * every case the text becomes the activity's lastQuery.
 */
package com.dratarel.stores.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;

import com.dratarel.stores.locator.StoreModel;

final class QueryTextWatcher implements TextWatcher {

    final StoreSearchActivity activity;

    QueryTextWatcher(StoreSearchActivity storesearchactivity) {
        activity = storesearchactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String s = editable.toString();
        String as[];

        as = StoreModel.getDbAdapter().findQueries(s);

        // The lookup above runs even for text whose results are then discarded here.
        if(s.equals("") || s.contains("Standort"))
            as = new String[0];
        else
        if(as == null)
            as = new String[0];

        SuggestionAdapter suggestionadapter = new SuggestionAdapter(this, activity, as);

        if(as.length > 0) {

            try {
                activity.queryInput.setAdapter(suggestionadapter);
                // The drop-down opens from a posted runnable after setAdapter; a BadTokenException
                // is swallowed, and lastQuery is still set.
                activity.queryInput.post(new ShowDropDownRunnable(this));
            } catch (WindowManager.BadTokenException badtokenexception) {
            }
            activity.lastQuery = s;
            return;
        } else {
            activity.queryInput.setAdapter(null);
            activity.lastQuery = s;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
