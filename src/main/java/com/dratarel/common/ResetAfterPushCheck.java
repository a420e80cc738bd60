/*
 * Completes a settings reset. After ensureRegistered, it either hands off to disabling push
 * notifications, or, when they are off, refreshes the app, shows a success toast and finishes the
 * activity with the APP_RESET result.
 */
package com.dratarel.common;

import android.widget.Toast;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.AppRefresher;
import com.dratarel.vpmpreis.R;

final class ResetAfterPushCheck implements Runnable {

    final SettingsFragment owner;

    ResetAfterPushCheck(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void run() {
        owner.ensureRegistered();
        String pushNotifications = AppPreferences.getString2(owner.getActivity(), "push_notifications");

        // Only the exact stored string "true" counts as enabled. In that branch the refresh and
        // finish happen later, in ActionHandler's 926 case.
        if (pushNotifications != null && pushNotifications.equals("true")) {
        	SettingsFragment.disablePushNotifications(owner);
        } else {
            AppRefresher.refresh(owner.getActivity().getApplicationContext());
            Toast.makeText(owner.getActivity(), R.string.settings_reset_success, Toast.LENGTH_SHORT).show();
            owner.getActivity().setResult(SettingsFragment.APP_RESET);
            owner.getActivity().finish();
        }
    }
}
