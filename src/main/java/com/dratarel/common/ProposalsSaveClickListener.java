/*
 * Handles the proposals screen's button. With restorePending set it renews the items; otherwise it
 * passes the trimmed title to ListsManager.setSearchFilter and empties the field.
 */
package com.dratarel.common;

import android.view.View;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.lists.model.ListsManager;

final class ProposalsSaveClickListener implements View.OnClickListener {

	final ProposalsSettingsAct activity;
	ProposalsSaveClickListener(ProposalsSettingsAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String name = activity.articleTitle.getText().toString().trim();
		if (activity.restorePending) {
			ListsManager.renewItems();
			AppPreferences.setBoolean(activity.getApplicationContext(), "props_del", true);
			activity.errorShowing = false;
		} else {
			ListsManager.setSearchFilter(name);
			activity.articleTitle.setText("");
			// In this branch props_del is stored only when ListsManager's adapter flag is not set
			// after the filter call.
			if (!ListsManager.isAdapterFlagSet()) {
				AppPreferences.setBoolean(activity.getApplicationContext(), "props_del", true);
				activity.errorShowing = false;
			}
		}
	}
}
