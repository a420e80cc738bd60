/*
 * Routes settings messages for the main activity by what code and by activation phase.
 */
package com.dratarel.vpmpreis.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SettingsRedirectHandler extends Handler {

    final MPreis_MainActvt activity;

    SettingsRedirectHandler(MPreis_MainActvt a){
        activity = a;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // With code 922, settings open under request code 13, but only in phase 0. Any other code
        // starts the settings result flow in phase 0 and then always calls onActivationNeeded.
        if (msg.what == 922) {
            if (activity.activationPhase == 0) {
                Intent i = new Intent(activity, MPreis_SettingsActvt.class);
                activity.startActivityForResult(i, 13);
            }
        } else {
            if (activity.activationPhase == 0) {
                activity.startSettingsForResultFlow();
            }
            activity.onActivationNeeded();
        }
    }
}
