/*
 * Handler bound to the intent service that receives messages and drops every one of them.
 */
package com.dratarel.vpmpreis.main;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {

    final MPreis_IntentService service;

    ServiceHandler(MPreis_IntentService serv){
        service = serv;
    }

    @Override
    public final void handleMessage(Message msg) {
        // messages are ignored
    }
}
