package com.dratarel.lists;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Listen to scrolling of the results list.
 * Mostly used to hide the keyboard when the list is scrolled.
 * 
 */
final class ScrollStateListener implements AbsListView.OnScrollListener {
    ScrollStateListener(AddItemAct activity) {
        this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // The keyboard is hidden only on the first scroll-state change after typing; clearing
        // adding stops repeats on later scrolls.
        if (activity.adding) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.searchField.getWindowToken(), 0);
            activity.adding = false;
        }
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
    }
    
    final AddItemAct activity;
}
