/*
 * Forwards a click on the found-stores screen to its openMap method.
 */
package com.dratarel.stores;

import android.view.View;

final class StoresFoundClickListener implements View.OnClickListener {
	final StoresFoundActvt activity;

	StoresFoundClickListener(StoresFoundActvt activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.openMap();
	}
}
