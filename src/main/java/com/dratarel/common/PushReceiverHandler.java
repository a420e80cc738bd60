/*
 * Handler bound to a PushReceiver whose handleMessage ignores every message.
 */
package com.dratarel.common;

import android.os.Handler;
import android.os.Message;

final class PushReceiverHandler extends Handler {

	final PushReceiver pushReceiver; 

	PushReceiverHandler(PushReceiver pushReceiver) {
		this.pushReceiver = pushReceiver;
	}

	@Override
	public final void handleMessage(Message msg) {
	}
};
