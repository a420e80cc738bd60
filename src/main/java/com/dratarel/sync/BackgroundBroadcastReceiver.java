/*
 * Decides on each broadcast whether to start session initialisation or background sync. When
 * SessionState is not valid, a subclass's init service is started with the broadcast's auto-sync
 * extra. Otherwise the subclass queues item ids in mSyncQ through addSyncItems, and startSync
 * drains that queue, starting one sync service for each recognised id. The queue belongs to the
 * receiver instance and is drained while holding its own lock.
 */
package com.dratarel.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratarel.common.model.SessionState;

import java.util.PriorityQueue;

public abstract class BackgroundBroadcastReceiver extends BroadcastReceiver {

    /**
     * These are the ids a subclass may put in mSyncQ, and startSync maps each one to its SyncItem
     * service.
     */
    protected final static int FAV_STORES_SYNC_ITEM = 1000;
    protected final static int COUPONS_SYNC_ITEM = 1001;
    protected final static int PAYMENT_SETTINGS_SYNC_ITEM = 1002;
    public final static String AUTO_SYNC_FLAG = "auto_sync";
    private static final String LOG_TAG = "BackgroundBroadcastReceiver";
    private final long APP_BACKGROUND_DIFF = 1000 * 60 * 5;
    private final int APP_SYNC_INTERVAL = 60;
    protected PriorityQueue mSyncQ = null;

    public BackgroundBroadcastReceiver() {
        mSyncQ = new PriorityQueue();
    }

    protected abstract void addSyncItems();

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isAutoSync = false;
        if (!SessionState.isValid()) {
            // When the extra is missing, the start is treated as a manual, non-automatic one.
            if (intent.hasExtra(AUTO_SYNC_FLAG)) {
                isAutoSync = intent.getBooleanExtra(AUTO_SYNC_FLAG, false);
            } else {
                isAutoSync = false;
            }
            startInitService(context, isAutoSync);
        } else {
            startSync(context);
        }
    }

    protected abstract void startInitService(Context context, boolean isAutoSync);

    public void startSync(Context context) {
        addSyncItems();
        synchronized (mSyncQ) {
            while (!mSyncQ.isEmpty()) {
                // Ids come out of the queue in ascending order, so 1000, 1001 and 1002 start
                // favourites, coupons and then payment settings. A non-Integer entry throws
                // ClassCastException here, and a duplicate id starts its service a second time.
                int mhdr = (Integer) mSyncQ.poll();
                switch (mhdr) {
                    case FAV_STORES_SYNC_ITEM:
                        context.startService(new Intent(context, FavStoresSyncItem.class));
                        break;
                    case COUPONS_SYNC_ITEM:
                        context.startService(new Intent(context, CouponsSyncItem.class));
                        break;
                    case PAYMENT_SETTINGS_SYNC_ITEM:
                        context.startService(new Intent(context, PaymentSettingsSyncItem.class));
                        break;
                    // Unknown ids are polled and dropped.
                    default:
                        break;
                }
            }
        }

    }

}
