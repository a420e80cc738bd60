/*
 * Runs on a SyncItem's background thread. SERVICE_START stores the start id and runs performSync
 * when isSyncNow allows, SERVICE_DONE stops the service with that id, and every other message is a
 * request reply passed to onMessage.
 */
package com.dratarel.sync;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
final class SyncItemServiceHandler extends Handler {
    /**
     * Each start overwrites this, so a stop uses the id of the latest start seen.
     */
    private int startId = Integer.MIN_VALUE;
    final SyncItem syncItem;

    public SyncItemServiceHandler(SyncItem syncItem, Looper mServiceLooper) {
        super(mServiceLooper);
        this.syncItem = syncItem;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == syncItem.SERVICE_START) {
            startId = msg.arg1;
            // When the interval hasn't elapsed nothing is requested, so the service stops here.
            if (syncItem.isSyncNow()) {
                // request is valid
                syncItem.performSync();
            } else {
                syncItem.stopSelf(startId);
            }
        } else if (msg.what == syncItem.SERVICE_DONE) {
            syncItem.stopSelf(startId);
        } else {
            syncItem.onMessage(msg);
        }
    }
}
