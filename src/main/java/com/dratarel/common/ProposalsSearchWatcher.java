/*
 * Requeries the proposals list as the title field changes, except for the change a row tap causes,
 * which only consumes the activity's pendingDelete flag.
 */
package com.dratarel.common;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.dratarel.lists.model.ListsManager;
import com.dratarel.vpmpreis.R;

final class ProposalsSearchWatcher implements TextWatcher {

	final ProposalsSettingsAct activity;
	final Button button;
	ProposalsSearchWatcher(ProposalsSettingsAct activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// nothing
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// nothing
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// A tap sets pendingDelete just before it fills the field, so the change it causes is
		// skipped. restorePending then stays false and the button keeps its delete-selected label.
		if (activity.pendingDelete) {
			activity.pendingDelete = false;
		} else {
			activity.restorePending = true;
			String text = s.toString().trim();
			button.setText(R.string.proposals_delete_all);
			Cursor cursor = ListsManager.getDbAdapter().queryProposals(text);
			activity.adapter.changeCursor(cursor);
		}
	}
}
