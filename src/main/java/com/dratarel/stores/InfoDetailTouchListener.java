/*
 * Consumes every touch on the view it is attached to by returning true, so the view's own touch
 * handling does not run.
 */
package com.dratarel.stores;

import android.view.MotionEvent;
import android.view.View;

final class InfoDetailTouchListener implements View.OnTouchListener {
	final StoreInfoDetail detail;

	InfoDetailTouchListener(StoreInfoDetail activity) {
		this.detail = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
