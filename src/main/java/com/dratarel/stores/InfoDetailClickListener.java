/*
 * Forwards any click to the store detail screen's openNavigation method.
 */
package com.dratarel.stores;

import android.view.View;

final class InfoDetailClickListener implements View.OnClickListener {
	final StoreInfoDetail detail;

	InfoDetailClickListener(StoreInfoDetail activity) {
		this.detail = activity;
	}
	
	@Override
	public final void onClick(View v) {
		detail.openNavigation();
	}
}
