/*
 * Handles GCM push events for the app by extending the library's base intent service. When
 * registration succeeds, the device token is stored in app preferences and a background call
 * enables push for the user with the credentials held by RegistrationManager. Incoming and
 * deleted-message events become a single status-bar notification that opens the main activity.
 * Unregistration only reads the GCM library's own preferences and logs them, and errors are
 * ignored. The handler field is created when the service is constructed, so it exists before any
 * callback passes it on.
 */
package com.dratarel.vpmpreis.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.dratarel.common.calls.EnablePushNotificationCaller;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

import java.sql.Timestamp;

public class MPreis_IntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public MPreis_IntentService() {
		// The sender ID passed to the base service decides which GCM sender this registration
		// listens to.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected final void onRegistered(String registrationId) {
		// The token is saved before the enable call is scheduled, so it is already in preferences
		// when that call runs.
		AppPreferences.setString(this, "device_token", registrationId);

		// The static user name and password are read at the moment of registration, and the
		// handler field set up at construction receives the call's result.
		EnablePushNotificationCaller notifyCaller = new EnablePushNotificationCaller(getApplicationContext(), handler,
				RegistrationManager.userName, RegistrationManager.password);
		notifyCaller.scheduleTask();
	}

	@Override
	protected final void onMessage(Context context, Intent intent) {
		String message = intent.getExtras().getString("message");
		showNotification(context, message);
	}

	@Override
	protected final boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	@Override
	public final void onError(String errorId) {
	}

	@Override
	protected final void onDeletedMessages(Context context) {
		// Deleted-message events reuse the normal notification path with a fixed text instead of a
		// server message.
		showNotification(context, "Received deleted messages notification");
	}

	/**
	 * Every notification is posted with id 0, so a new message replaces the one already shown
	 * rather than stacking. CLEAR_TOP with SINGLE_TOP brings back an existing main activity
	 * instead of starting another one, and FLAG_AUTO_CANCEL removes the entry once it is tapped.
	 */
	private static void showNotification(Context context, String message) {
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Resources res = context.getResources();
		String title = res.getString(R.string.pn_msg_received);
		Notification notification = new Notification(R.drawable.icon, title, when);
		String productTitle = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, MPreis_MainActvt.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, productTitle, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(0, notification);
	}
	
    @Override 
    protected final void onUnregistered(Context cxt) {
        // Reads the GCM library's own preference file, not the app's, and only for logging;
        // nothing is changed here.
        SharedPreferences prefs = cxt.getSharedPreferences("com.google.android.gcm", 0);
        boolean registeredOnServer = prefs.getBoolean("onServer", false);
        Log.v("GCMRegistrar", "Is registered on server: " + registeredOnServer);

        if (registeredOnServer) {
            // With no stored expiration the default of -1 is earlier than any current time, so a
            // missing value is logged as expired.
            long expirationTime = prefs.getLong("onServerExpirationTime", -1); 
            
            if (System.currentTimeMillis() > expirationTime) {
                Timestamp expirationTimestamp = new Timestamp(expirationTime); 
                Log.v("GCMRegistrar", "flag expired on: " + expirationTimestamp);
            }
        }        
    } 
	
	/**
	 * Created during construction, before any GCM callback can run, and passed to the push-enable
	 * call in onRegistered.
	 */
	Handler handler = new ServiceHandler(this);
	

	
}
