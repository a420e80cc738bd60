/*
 * Routes Handler messages back to RequestQueue: every message, whatever its what code, makes the
 * queue run its head-of-queue check again.
 */
package com.dratarel.common.calls;

import android.os.Handler;
import android.os.Message;

	final class QueueHandler extends Handler {
        
     final RequestQueue queue;
     
     QueueHandler (RequestQueue requestQueue)
     {
    	 super();
    	 queue = requestQueue;
     }
     
     @Override
     public final void handleMessage(Message msg) {
     	this.queue.processQueue();
     }
	}
