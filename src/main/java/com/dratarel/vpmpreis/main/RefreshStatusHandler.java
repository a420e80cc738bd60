/*
 * On code 922 it hides the progress and forwards a new 922 message to the activity's syncCallback;
 * for every message, whatever its code, it schedules a news notification.
 */
package com.dratarel.vpmpreis.main;

import android.os.Handler;
import android.os.Message;

import com.dratarel.news.model.NewsManager;

final class RefreshStatusHandler extends Handler {

    final MPreis_MainActvt activity;

    RefreshStatusHandler(MPreis_MainActvt act){
        activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 922) {
            activity.hideProgress();
            Message newMsg = new Message();
            newMsg.what = 922;
            activity.syncCallback.sendMessage(newMsg);
        }

        NewsManager.scheduleNotification();
    }
}
