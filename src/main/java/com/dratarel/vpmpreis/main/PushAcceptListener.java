/*
 * Registers the device for push messages through the Google C2DM registration intent, records
 * push_notifications as true in AppPreferences and then refreshes the main activity.
 */
package com.dratarel.vpmpreis.main;

import android.app.PendingIntent;
import android.content.Intent;

import com.dratarel.common.model.AppPreferences;

/** The Yes of the push question: registers for push messages as the settings' push switch does. */
final class PushAcceptListener implements Runnable {

    final MPreis_MainActvt activity;

    PushAcceptListener(MPreis_MainActvt act) {
        activity = act;
    }

    @Override
    public final void run() {
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
        // C2DM identifies the calling app through the PendingIntent in the app extra, so an empty
        // broadcast intent is enough here.
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(activity, 0, new Intent(), 0));
        registrationIntent.putExtra("sender", "push-sender@example.com");
        activity.startService(registrationIntent);
        AppPreferences.setString(activity.getApplicationContext(), "push_notifications", "true");
        activity.refresh();
    }
}
