/*
 * Android service that runs one sync in the background. onCreate posts a notification, copies the
 * context and handler from ListsManager.syncInfo, and starts a thread running SyncRunnable.
 * onDestroy clears the active flag, removes the notification and releases the wake lock if the
 * thread got as far as creating it.
 */
package com.dratarel.lists;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.dratarel.lists.model.ListsManager;
import com.dratarel.vpmpreis.R;

/**
 * Service that handles our sync process.
 */
public class SyncService extends Service {

    public static final String LOG_TAG = "SLM.SyncService";
 
    private NotificationManager notificationManager;    
 
    /**
     * Marks the sync as running.
     */
    static void markSyncStarted() {
        // Shared flag on ListsManager.syncInfo, set to true from the sync thread and back to false
        // in onDestroy.
        ListsManager.syncInfo.active = true;
    }
	
	@Override
	public void onCreate() {
	    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		CharSequence text = getText(R.string.sync_service_started);
        Notification notification = new Notification(android.R.drawable.stat_notify_sync, text, System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, SuperList.class), 0);
        notification.setLatestEventInfo(this, getText(R.string.sync_service_active), text, contentIntent);
        // The string resource id doubles as the notification id, which onDestroy reuses to cancel
        // it.
        notificationManager.notify(R.string.sync_service_started, notification);
        
        // syncInfo must hold the context and handler before the service is created, because the
        // sync thread reads these fields.
        context = ListsManager.syncInfo.context;
        handler = ListsManager.syncInfo.handler;
        
        // do the rest in another thread
        Thread thread = new Thread(null, new SyncRunnable(this), "SyncThread");
        thread.start();
	} // onCreate
 
    
	@Override
	public void onDestroy() {
	    ListsManager.syncInfo.active = false;
	    
        notificationManager.cancel(R.string.sync_service_started);
		// The wake lock is null if the service stops before SyncRunnable has created it.
		if (wakeLock != null) {
			wakeLock.release();
		}
	}
 
	@Override
	public void onStart(Intent intent, int startId) {
	}
 
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	
	Context context;
	Handler handler;
	
	PowerManager powerManager;
	PowerManager.WakeLock wakeLock;
} // class
