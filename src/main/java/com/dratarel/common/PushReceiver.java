package com.dratarel.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dratarel.common.calls.EnablePushNotificationCaller;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

public class PushReceiver extends BroadcastReceiver{

	private String tag = "PushReceiver";
	
	private Context context = null;
	
	Handler handler = new PushReceiverHandler(this);
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if(intent!=null && intent.getAction() != null)
			if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
				// Registrationintent!!!
				String registrationId = intent.getStringExtra("registration_id");
	            String error = intent.getStringExtra("error");
	            String unregistered = intent.getStringExtra("unregistered");
	            if ((error == null) && (unregistered == null) && (registrationId!=null)) {
	            	
	            	//Da wir eine registration ID erhalten haben, muss diese jetzt an unsere WebDienste Propagiert werden. 
	            	this.context = context;
	            	
	            	//Setzen: C2DM Token
	            	AppPreferences.setString(context, "device_token", registrationId);
	            	
	            	//Der EnablePushNotificationCaller schickt nun die DeviceId an Golive.
					new EnablePushNotificationCaller(this.context, handler, RegistrationManager.userName, RegistrationManager.password).execute();
	            }
			
			} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
				// Messageintent: ein Push wurde abgesendet!!!
				String messageText = intent.getExtras().getString("message");
				
				// Push als Notification anzeigen
				Context c = context.getApplicationContext();
				NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

				CharSequence from = c.getResources().getString(R.string.pn_msg_received);
				
				//Konfiguriert die Notification mit Icon, Text und Uhrzeit 
				long when = System.currentTimeMillis();
				Notification notification = new Notification(com.dratarel.vpmpreis.R.drawable.icon, from, when);
				
				String title = AppConfig.getBrandName(this.context);
				CharSequence message = messageText;

				// Die Notification öffnet per Intent die Push-Activity.
				Intent notificationIntent = new Intent(c, PhoneRegistration.getPushActivity());

				PendingIntent contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 0);

				// Die eigentliche Konfiguration der Notification. Die PendingIntent kapselt die "ursprüngliche" Notification ein.
				notification.setLatestEventInfo(c, title, message, contentIntent);

				// nun wird die notification angezeigt.
				notificationManager.notify((int) when, notification);
			}
	}
}
