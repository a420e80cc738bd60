package com.dratarel.payment;

import android.os.Handler;
import android.os.Message;

/**
 * This class is responsible for receiving message events and dispatching them.
 */
final class QRCodeHandler extends Handler {
	/**
	 * The activity the messages are forwarded to.
	 */
	private final QRCodeActivity activity;
	
	/**
	 * Constructs a handler with a reference to its owner.
	 * 
	 * @param owner
	 *            is the activity that owns this handler
	 */
	QRCodeHandler(final QRCodeActivity owner) {
		// The no-argument constructor binds to the looper of the creating thread, so messages are
		// handled on that thread.
		super();
		activity = owner;
	}

	/**
	 * This method receives incoming messages and forwards them to the
	 * "onMessage" method of the activity.
	 * @param msg
	 *            is the received message
	 */
	@Override
	public void handleMessage(final Message msg) {
		activity.onMessage(msg);
	}

}
