package com.commonsware.cwac.wakeful;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Part of the cwac-wakeful stand-in: receives the alarms scheduled through
 * WakefulIntentService.scheduleAlarms, notes the time and lets the listener named in the intent
 * send its wakeful work.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences(WakefulIntentService.PREFS, 0).edit()
				.putLong(WakefulIntentService.LAST_ALARM, System.currentTimeMillis()).commit();
		try {
			WakefulIntentService.AlarmListener listener = (WakefulIntentService.AlarmListener) Class
					.forName(intent.getStringExtra(WakefulIntentService.EXTRA_LISTENER)).newInstance();
			listener.sendWakefulWork(context);
		} catch (Exception e) {
			throw new IllegalStateException("no AlarmListener for " + intent, e);
		}
	}
}
