/*
 * Handles messages on the thread whose looper it was created with, passing each one to
 * StoreInfoDetail's static image message handler.
 */
package com.dratarel.stores;

import android.os.Handler;
import android.os.Message;

final class DetailHandler extends Handler {

    final StoreInfoDetail detail;

    DetailHandler(StoreInfoDetail activity) {
        detail = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        StoreInfoDetail.handleImageMessage(msg);
    }

}
