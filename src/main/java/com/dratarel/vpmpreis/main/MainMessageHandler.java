/*
 * Dispatches messages for the main activity by what code: 928 finishes the activity, 9876 shows
 * the app-status progress and 6789 hides it.
 */
package com.dratarel.vpmpreis.main;

import android.os.Handler;
import android.os.Message;

import com.dratarel.vpmpreis.R;

final class MainMessageHandler extends Handler {

    final MPreis_MainActvt activity;

    MainMessageHandler(MPreis_MainActvt actvt){
        activity =actvt;
    }

    @Override
    public final void handleMessage(Message msg) {

        if (msg.what == 928){
            activity.finish();
        } else if (msg.what == 9876) {
            activity.showProgress(null, activity.getString(R.string.checking_app_status));
        } else if (msg.what == 6789){
            activity.hideProgress();
        } else {
            // Every other code, zero included, starts model initialization with the application
            // context.
            activity.initializeModels(activity.getApplicationContext());
        }
    }
}
