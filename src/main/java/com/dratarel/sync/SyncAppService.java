/*
 * Triggers background sync while a wake lock is held. It broadcasts the background action with
 * auto_sync set to true at once, then schedules the same broadcast to repeat every two hours.
 */
package com.dratarel.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.dratarel.vpmpreis.R;

public class SyncAppService extends WakefulIntentService
 {

		private PendingIntent pi = null;
	    private AlarmManager mgr = null;
	    private final int PERIOD = 1000 * 60 * 60 * 2; //2 hours    
	    
		public SyncAppService() {
			super("AppService");

	        }

		@Override
		protected void doWakefulWork(Intent intent) {
			
			mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			Intent broadIntent = new Intent();
			broadIntent.setAction(getString(R.string.background_broadcast_url));
			broadIntent.putExtra(BackgroundBroadcastReceiver.AUTO_SYNC_FLAG, true);
        	sendBroadcast(broadIntent);
			
	        // Request code 0 with no flags returns an existing matching PendingIntent if there is
	        // one. setRepeating with the same PendingIntent replaces its earlier alarm, so
	        // repeated runs keep a single schedule.
	        pi = PendingIntent.getBroadcast(this, 0,
	                                        broadIntent, 0); 
	        
	          // The first repeat triggers one period from now, after the direct broadcast
	          // above.
	          mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + PERIOD,
	        		 PERIOD, pi);			
	        
		}
}
