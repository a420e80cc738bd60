/*
 * Saves the offer view mode picked in a single-choice dialog and then closes the dialog.
 */
package com.dratarel.common;

import android.content.DialogInterface;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.OfferViewMode;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {

    final SettingsFragment owner;

    ChoiceDialogListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is used as an index into OfferViewMode.values(), so the dialog items must follow
        // the enum's declaration order; the constant's name() string is what gets stored.
        AppPreferences.setString(owner.getActivity(), OfferViewMode.getPrefKey(), OfferViewMode.values()[which].name());
        dialog.dismiss();
    }
}
