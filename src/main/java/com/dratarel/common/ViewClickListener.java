/*
 * Forwards clicks to SettingsFragment.handleItemClick with the view fixed at construction, not the
 * clicked one. This lets one widget trigger the handling of another view.
 */
package com.dratarel.common;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {

	final View view;
    final SettingsFragment owner;

    ViewClickListener(SettingsFragment settingsFragment, View view) {
        owner = settingsFragment;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        owner.handleItemClick(view);
    }
}
