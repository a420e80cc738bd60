package com.dratarel.lists;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import com.dratarel.vpmpreis.R;

/**
 * Bridge between backend data of the 'Combine Lists' activity and view items.
 *
 */
public final class SuperListCombineAdapter extends SimpleCursorAdapter {
    private final Context context;

    public SuperListCombineAdapter(final Context context, final Cursor cursor, final String[] from, final int[] to) {
        super(context, R.layout.view_superlist_combine, cursor, from, to);
        this.context = context;
        // Rows bind through ListViewBinder; view_superlist_combine must contain every view id
        // passed in to.
        this.setViewBinder(new ListViewBinder(this));
    }
}
