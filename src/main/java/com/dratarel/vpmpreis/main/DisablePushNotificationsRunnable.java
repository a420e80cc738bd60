/*
 * Stores the push_notifications preference as the string "false", then asks the activity to
 * refresh.
 */
package com.dratarel.vpmpreis.main;

import com.dratarel.common.model.AppPreferences;

final class DisablePushNotificationsRunnable implements Runnable {

    ////////////////////
    // MEMBER VARIABLES
    ////////////////////

    final MPreis_MainActvt activity;

    ////////////////////
    // CONSTRUCTOR
    ////////////////////

    DisablePushNotificationsRunnable(MPreis_MainActvt act) {
        activity = act;
    }

    ////////////////////
    // INTERFACE METHODS
    ////////////////////

    @Override
    public final void run() {
        AppPreferences.setString(activity.getApplicationContext(), "push_notifications", "false");
        activity.refresh();
    }
}
