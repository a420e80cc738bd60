/*
 * Clears the map search field on click, but only when its text contains the localized
 * your-position string, so any address the user typed stays in place.
 */
package com.dratarel.stores;

import android.view.View;

import com.dratarel.vpmpreis.R;

final class ClearPositionClickListener implements View.OnClickListener {
	final StoreSearchWithMapActivity activity;

	ClearPositionClickListener(StoreSearchWithMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String c = activity.searchEdit.getText().toString();
		boolean containsPosition = c
				.contains(activity.getString(R.string.your_position));

		if (containsPosition)
			activity.searchEdit.setText("");
	}
}
