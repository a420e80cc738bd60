/*
 * Forwards a click on the map search button to the search screen's startSearch method.
 */
package com.dratarel.stores;

import android.view.View;

final class SearchMapButtonClickListener implements View.OnClickListener {
	final StoreSearchWithMapActivity activity;

	SearchMapButtonClickListener(StoreSearchWithMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.startSearch();
	}

}
