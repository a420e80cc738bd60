package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService: routes the intents that
 * GCMBroadcastReceiver passes on to the overridden callbacks: onRegistered, onUnregistered,
 * onMessage, onDeletedMessages, onError and onRecoverableError.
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
				onRegistered(registrationId);
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				onRecoverableError(context, error);
			} else if (error != null) {
				onError(error);
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				onDeletedMessages(context);
			} else {
				onMessage(context, intent);
			}
		}
	}

	protected abstract void onRegistered(String registrationId);

	protected abstract void onUnregistered(Context context);

	protected abstract void onMessage(Context context, Intent intent);

	protected void onDeletedMessages(Context context) {
	}

	/** An error that retrying will not cure. */
	public abstract void onError(String errorId);

	/** Returns whether registration may be tried again later. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
