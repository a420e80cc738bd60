/*
 * Switches the shared proposals activity into delete-selected mode when a row is tapped, and
 * copies that row's text into the title field.
 */
package com.dratarel.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

final class ProposalItemClickListener implements AdapterView.OnItemClickListener {

	final ProposalsSettingsAct activity;
	final Button button;

	ProposalItemClickListener(ProposalsSettingsAct activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// This must be set before the setText call below, because that call fires the search
		// watcher, which then only clears this flag and runs no new query.
		activity.pendingDelete = true;
		activity.restorePending = false;
		button.setText(R.string.proposals_delete_selected);
		TextView text = (TextView) v.findViewById(R.id.item_text);
		activity.articleTitle.setText(text.getText());
	}
}
