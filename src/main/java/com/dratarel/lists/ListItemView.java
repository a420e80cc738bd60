/*
 * Row view for one shopping-list entry that inflates view_list_item into itself and exposes its
 * name text and purchased check box as package-visible fields for callers to fill.
 */
package com.dratarel.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

/**
 * This view is used to show a single list item of one of the shopping lists.
 */
public class ListItemView extends LinearLayout {

	TextView nameView;
	CheckBox purchasedBox;

	public ListItemView(Context context) {
		super(context);
		initViews();
	}

	public ListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Attaching the inflated layout to this view makes it the parent, so the findViewById calls
	 * below search the inflated children.
	 */
	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_list_item, this, true);

		nameView = (TextView) findViewById(R.id.item_name);
		purchasedBox = (CheckBox) findViewById(R.id.item_purchased);
	}

}
