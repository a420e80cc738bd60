/*
 * Activity whose only change to its base is an empty applyTitle.
 */
package com.dratarel.common.ui;

import com.dratarel.common.VpActivity;

/**
 * Settings activity
 */

public class SettingsActivity extends VpActivity {

    @Override
    protected final void applyTitle() {
    }

}
