/*
 * Adds the tapped proposal's title as an article, reading it from the row's item_text view rather
 * than from the adapter data, then scrolls the proposal list back to its top.
 */
package com.dratarel.lists;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

/**
 * Handle item selections.
 * @see AddItemAct
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    ItemClickListener(AddItemAct activity) {
        this.activity = activity;
    }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
        TextView textView = (TextView) view.findViewById(R.id.item_text);
        String selectedItemTitle = textView.getText().toString();
        activity.addArticle(selectedItemTitle);
        activity.proposalList.setSelection(0);
	}
    	
    final AddItemAct activity;
}
