/*
 * When run, it sends a new message with what code 56431 to the main activity's syncCallback
 * handler.
 */
package com.dratarel.vpmpreis.main;

import android.os.Message;

final class StatusMessageRunnable implements Runnable {

    final MPreis_MainActvt activity;

    StatusMessageRunnable(MPreis_MainActvt serv){
        activity = serv;
    }

    @Override
    public final void run() {
        final Message msg = new Message();
        msg.what = 56431;
        activity.syncCallback.sendMessage(msg);
    }
}
