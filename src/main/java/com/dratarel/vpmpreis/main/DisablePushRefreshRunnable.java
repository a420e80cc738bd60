/*
 * Turns push notifications off by writing the string "false" to the push_notifications preference,
 * then calls refresh on the activity, in the same way as DisablePushNotificationsRunnable.
 */
package com.dratarel.vpmpreis.main;

import com.dratarel.common.model.AppPreferences;

final class DisablePushRefreshRunnable implements Runnable {

    ////////////////////
    // MEMBER VARIABLES
    ////////////////////

    final MPreis_MainActvt activity;

    ////////////////////
    // CONSTRUCTOR
    ////////////////////

    DisablePushRefreshRunnable(MPreis_MainActvt aRef) {
        activity = aRef;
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
