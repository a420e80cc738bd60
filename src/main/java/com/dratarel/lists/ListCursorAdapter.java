/*
 * Binds cursor rows into view_list_item layouts and installs an ItemRowBinder, so the item and
 * checked columns get its custom formatting.
 */
package com.dratarel.lists;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import com.dratarel.vpmpreis.R;

public final class ListCursorAdapter extends SimpleCursorAdapter {

	public ListCursorAdapter(
				final Context context,  
		   		final Cursor cursor, 
		   		final String[] from, 
		   		final int[] to) {

		super(context, R.layout.view_list_item, cursor, from, to);
		setViewBinder(new ItemRowBinder(this));
	}  
}
