package com.commonsware.cwac.wakeful;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

/**
 * Stand-in for CommonsWare's cwac-wakeful WakefulIntentService: an IntentService whose work runs
 * under a partial wake lock taken when the work is sent, and a helper that lets an AlarmListener
 * schedule alarms which, through AlarmReceiver, send the listener's wakeful work.
 */
public abstract class WakefulIntentService extends IntentService {
	static final String PREFS = "com.commonsware.cwac.wakeful";
	static final String LAST_ALARM = "lastAlarm";
	static final String EXTRA_LISTENER = "com.commonsware.cwac.wakeful.LISTENER";
	private static PowerManager.WakeLock lock;

	/** Schedules and sends the work of an alarm-driven WakefulIntentService. */
	public interface AlarmListener {
		void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context context);

		void sendWakefulWork(Context context);

		/** After this many ms without an alarm the alarms count as lost and are scheduled again. */
		long getMaxAge();
	}

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void doWakefulWork(Intent intent);

	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (lock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulIntentService.class.getName());
			lock.setReferenceCounted(true);
		}
		return lock;
	}

	public static void sendWakefulWork(Context context, Class<?> service) {
		getLock(context.getApplicationContext()).acquire();
		context.startService(new Intent(context, service));
	}

	/**
	 * Lets the listener schedule its alarms when forced, when none were scheduled yet, or when
	 * the last alarm is older than the listener's maximum age.
	 */
	public static void scheduleAlarms(AlarmListener listener, Context context, boolean force) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		long last = prefs.getLong(LAST_ALARM, 0);
		long now = System.currentTimeMillis();
		if (force || last == 0 || now - last > listener.getMaxAge()) {
			AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(context, AlarmReceiver.class);
			i.putExtra(EXTRA_LISTENER, listener.getClass().getName());
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
			listener.scheduleAlarms(mgr, pi, context);
			prefs.edit().putLong(LAST_ALARM, now).commit();
		}
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock l = getLock(getApplicationContext());
			if (l.isHeld()) {
				l.release();
			}
		}
	}
}
