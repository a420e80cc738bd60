/*
 * Sends every click it receives to SettingsFragment.handleItemClick, passing along the view that
 * was actually clicked.
 */
package com.dratarel.common;

import android.view.View;

final class ClickDelegate implements View.OnClickListener {
    final SettingsFragment owner;

    ClickDelegate(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
    	owner.handleItemClick(view);
    }
}
