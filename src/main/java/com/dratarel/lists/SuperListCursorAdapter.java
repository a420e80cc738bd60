/*
 * Binds cursor rows into view_superlist_item layouts, keeps the Context it was built with, and
 * hands view binding to an ItemViewBinder created with this adapter.
 */
package com.dratarel.lists;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import com.dratarel.vpmpreis.R;

public final class SuperListCursorAdapter extends SimpleCursorAdapter {

  private static final String LOG_TAG = "SlCursorAdapter";

  Context context = null;

  // Constructor
  public SuperListCursorAdapter(
		final Context context,
		final Cursor c,
		final String[] from,
		final int[] to) {

    super(context, R.layout.view_superlist_item, c, from, to);
    this.context = context;
    setViewBinder(new ItemViewBinder(this));
  }
}
