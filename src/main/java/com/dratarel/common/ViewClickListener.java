package com.dratarel.common;

import android.view.View;

/**
 * Passes the view captured at construction to handleItemClick, not the view that was clicked.
 */
final class ViewClickListener implements View.OnClickListener {

	final View view;
    final SettingsFragment owner;

    ViewClickListener(SettingsFragment settingsFragment, View view1) {
        owner = settingsFragment;
        view = view1;
    }

    @Override
    public final void onClick(View view1) {
        owner.handleItemClick(view);
    }
}
