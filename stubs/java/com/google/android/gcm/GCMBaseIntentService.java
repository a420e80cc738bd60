package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService: routes the intents that
 * GCMBroadcastReceiver passes on to the overridden callbacks (obfuscated names):
 * b(String) registered, b(Context) unregistered, a(Context, Intent) message,
 * a(Context) deleted messages, a(String) error, a(Context, String) recoverable error.
 */
public abstract class GCMBaseIntentService extends IntentService {
	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				b(registrationId);
			} else if (intent.getStringExtra("unregistered") != null) {
				b(context);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				a(context, error);
			} else if (error != null) {
				a(error);
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				a(context);
			} else {
				a(context, intent);
			}
		}
	}

	/** onRegistered */
	protected abstract void b(String registrationId);

	/** onUnregistered */
	protected abstract void b(Context context);

	/** onMessage */
	protected abstract void a(Context context, Intent intent);

	/** onDeletedMessages */
	protected void a(Context context) {
	}

	/** onError: an error that retrying will not cure. */
	public abstract void a(String errorId);

	/** onRecoverableError: returns whether registration may be tried again later. */
	protected boolean a(Context context, String errorId) {
		return true;
	}
}
