/*
 * Alarm hooks for the wakeful intent service library. scheduleAlarms sets one device-waking alarm
 * 30 seconds ahead on elapsed time, and sendWakefulWork starts SyncAppService while a wake lock is
 * held.
 */
package com.dratarel.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public class SyncAppListener implements WakefulIntentService.AlarmListener {
	@Override
	public long getMaxAge() {
              // 7,200,000 ms is two hours, equal to SyncAppService's PERIOD.
              return 7200000L;
	}

	@Override
	public void scheduleAlarms(AlarmManager mgr, PendingIntent pi,
			Context context) {
                mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000L * 30,
                        		   pi);
                
	}

	@Override
	public void sendWakefulWork(Context context) {
		WakefulIntentService.sendWakefulWork(context, SyncAppService.class);

	
	}
}
