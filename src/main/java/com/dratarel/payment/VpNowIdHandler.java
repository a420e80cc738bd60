package com.dratarel.payment;

import android.os.Handler;
import android.os.Message;

/**
 * This class is responsible for receiving message events and dispatching them.
 */
final class VpNowIdHandler extends Handler {
	/**
	 * The activity the messages are forwarded to.
	 */
	private final VpNowId activity;
	
	/**
	 * Constructs a handler with a reference to its owner.
	 * 
	 * @param owner
	 *            is the activity that owns this handler
	 */
	VpNowIdHandler(final VpNowId owner) {
		super();
		activity = owner;
	}

	/**
	 * This method receives incoming messages and forwards them to the
	 * activity.
	 * @param msg
	 *            is the received message
	 */
	@Override
	public void handleMessage(final Message msg) {
		activity.handleTimerMessage(msg);
		// The activity sees every message first. The base call is the empty default of Handler.
		super.handleMessage(msg);
	}

}
