/*
 * Handles taps in the title list by storing the tapped title in the shared registration and
 * returning to the input screen through the hosting RegistrationActivity.
 */
package com.dratarel.registration.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dratarel.registration.model.RegistrationManager;

final class TitleClickListener implements android.widget.AdapterView.OnItemClickListener {
    final RegistrationTitlesFragment parentFragment;
    final String[] titles;

    TitleClickListener(RegistrationTitlesFragment parent, String[] titles) {
        this.parentFragment = parent;
        this.titles = titles;
    }

    @Override
    public final void onItemClick (AdapterView parent, View v, int position, long id){

        // The position indexes the same array the adapter displays, so titles[position] is the
        // tapped row. The host must be a RegistrationActivity for the cast that follows.
        RegistrationManager.sUserRegistration.title = titles[position];
        ((RegistrationActivity) parentFragment.getActivity()).returnToInput();
    }
}
