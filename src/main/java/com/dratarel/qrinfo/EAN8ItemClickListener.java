/*
 * Copies the tapped proposal into the input field and submits it, so a tap takes the same path as
 * typing; position indexes the articles array behind the adapter.
 */
package com.dratarel.qrinfo;

import android.view.View;
import android.widget.AdapterView;

final class EAN8ItemClickListener implements AdapterView.OnItemClickListener {

	final EAN8Actvt activity;

	EAN8ItemClickListener(EAN8Actvt activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.input.setText(activity.articles[position]);
		activity.submitInput();

	}
}
