/*
 * Refreshes the proposal list as the search text changes, swapping the adapter's cursor for
 * proposals that match the trimmed text.
 */
package com.dratarel.lists;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SimpleCursorAdapter;

import com.dratarel.lists.model.ListsManager;

final class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher(AddItemAct activity, SimpleCursorAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString().trim();
        Cursor c = null;
        // Blank text gives a null cursor, which empties the list. Only a real query sets adding,
        // which ScrollStateListener uses to hide the keyboard once on the next scroll.
        if (text.length() != 0) {
            c = ListsManager.getDbAdapter().queryProposals(text);
            activity.adding = true;
        }
        // changeCursor closes the previous cursor, so each keystroke's earlier results are
        // released.
        adapter.changeCursor(c);
        if (c != null) {
        	activity.proposalList.setSelection(0);
        }
    }
    @Override
    public final void afterTextChanged(Editable s) { }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    
    final AddItemAct activity;
    final SimpleCursorAdapter adapter;
}
