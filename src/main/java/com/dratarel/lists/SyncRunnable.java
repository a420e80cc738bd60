/*
 * Runs the sync on the thread that SyncService starts: marks the sync active, holds a dim-screen
 * wake lock stored on the service, then either does a first check-out or a regular server sync.
 */
package com.dratarel.lists;

import android.content.Context;
import android.os.PowerManager;

import com.dratarel.lists.model.ListsManager;

/**
 * Handle the sync process in this thread.
 *
 */
final class SyncRunnable implements Runnable {
    SyncRunnable(SyncService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        SyncService.markSyncStarted();
        service.powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        // The lock is kept on the service so that SyncService.onDestroy can release it.
        service.wakeLock = service.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SLM Sync");
        service.wakeLock.acquire(); // and release again when we're done
        
        // A null or "false" synced summary means no initial sync has happened yet, so checkOut
        // runs; any other value goes to syncWithServer.
        String initiallySynced = ListsManager.getItemSummary("synced");
        
        if (initiallySynced == null || initiallySynced.equals("false")) {
            ListsManager.checkOut(service.context, service.handler);
        } else {
            ListsManager.syncWithServer(service.context, service.handler);
        }
    }
    
    final SyncService service;
}
