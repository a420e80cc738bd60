/*
 * Scroll listener for a list in EAN8Actvt that hides the soft keyboard of the activity's input
 * field each time the scroll state changes, while plain position updates in onScroll do nothing.
 */
package com.dratarel.qrinfo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Hides the on-screen keyboard whenever the scroll state changes.
 * 
 */
final class HideKeyboardOnScroll implements AbsListView.OnScrollListener {

	final EAN8Actvt activity;

	HideKeyboardOnScroll(EAN8Actvt a) {
		activity = a;
	}

	@Override
	public final void onScrollStateChanged(AbsListView v, int s) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of the activity's input field selects which window's keyboard is
		// hidden; flags 0 add no restriction on how it was shown.
		imm.hideSoftInputFromWindow(activity.input.getWindowToken(), 0);
	}

	@Override
	public final void onScroll(AbsListView v, int first, int last, int total) {
	}
}
