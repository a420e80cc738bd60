/*
 * Schedules a news notification for every message it receives except one with what code 922, which
 * it ignores.
 */
package com.dratarel.vpmpreis.main;

import android.os.Handler;
import android.os.Message;

import com.dratarel.news.model.NewsManager;

final class NewsRefreshHandler extends Handler {

    final MPreis_MainActvt activity;

    NewsRefreshHandler(MPreis_MainActvt act){
        activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 922) {
            NewsManager.scheduleNotification();
        }
    }
}
