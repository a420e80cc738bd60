/*
 * Turns each cursor row into a horizontal strip of 200-pixel text cells for the list in
 * DbExploreData. newView builds one empty TextView per column, or a single one when the cursor has
 * no columns. bindView fills those cells from the current row and shows placeholders for nulls and
 * unreadable values.
 */
package com.dratarel.common.dbexplore;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TableRowAdapter extends CursorAdapter {

	private static final String EMPTY_ROW = "*** empty row ***";
	
	public TableRowAdapter(Context context, Cursor cursor) {
		super(context,cursor);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		LinearLayout layout = (LinearLayout)view;
		int count = cursor.getColumnCount();
		int subCount = layout.getChildCount();
		// Only as many cells as both the cursor and the reused row have are filled, so a row view
		// with fewer cells is never indexed past its end.
		int finalCount = Math.min(count, subCount);
		if (count == 0) {
			TextView text = (TextView)layout.getChildAt(0);
			text.setText(EMPTY_ROW);
		} else {
			for (int i = 0; i < finalCount; i++) {
				TextView text = (TextView)layout.getChildAt(i);
				String value = "*blob*";
				// If getString throws, as it may for a blob value, the "*blob*" text stays; an SQL
				// NULL comes back as null and is shown as "*null*".
				try {
					value = cursor.getString(i);
				} catch (Exception ex) {
				}
				if (value == null) value = "*null*";
				text.setText(value);
			}
		}
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		int count = cursor.getColumnCount();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// AbsListView parameters are used because the strip is placed directly in the ListView.
		ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		if (count == 0) {
			TextView text = new TextView(context);
			ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(200,ViewGroup.LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(textParams);
			layout.addView(text);
		} else {
			for (int i = 0; i < count; i++) {
				TextView text = new TextView(context);
				ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(200,ViewGroup.LayoutParams.WRAP_CONTENT);
				text.setLayoutParams(textParams);
				layout.addView(text);
			}
		}
		return layout;
	}

}
