/*
 * Shows a progress dialog with no title, then starts ListsManager.fillProposals with the
 * activity's syncCallback handler as its callback.
 */
package com.dratarel.common;

import android.view.View;

import com.dratarel.lists.model.ListsManager;
import com.dratarel.vpmpreis.R;

final class ProposalsSyncClickListener implements View.OnClickListener {

	final ProposalsSettingsAct activity;
	ProposalsSyncClickListener(ProposalsSettingsAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showProgress(null, activity.getResources().getString(R.string.progress_running));
		ListsManager.fillProposals(activity.syncCallback);
	}
}
