/*
 * Runs on InitService's background thread and carries initialisation to its end. SERVICE_START
 * records the start id, announces INIT_START locally and calls performInit. SERVICE_DONE sends a
 * settings request for a registered non-demo user, and a 210 reply sends the payment secure-codes
 * request when the user's payment state is "ENABLED". The listed reply codes and the demo path all
 * end in finishInit, and any other message goes to the service's onMessage.
 */
package com.dratarel.sync;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.dratarel.common.calls.SettingsRequest;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.service.PaymentSecureCodesRequest;

@SuppressLint("HandlerLeak")
public final class InitServiceHandler extends Handler {

    private final String LOG_TAG = "InitService";
    final InitService initService;
    /**
     * Holds the start id of the latest SERVICE_START, which finishInit passes to stopSelf.
     */
    private int startId = Integer.MIN_VALUE;

    public InitServiceHandler(InitService service, Looper looper) {
        super(looper);
        initService = service;
    }

    public final void finishInit(boolean demo) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(initService);
        Intent intent = new Intent(initService.mBroadcastUrl);

        if (demo)
            intent.putExtra(InitService.INIT_MESSAGE, InitService.INIT_STOP_DEMO);
        else
            intent.putExtra(InitService.INIT_MESSAGE, InitService.INIT_STOP);

        localBroadcastManager.sendBroadcast(intent);
        initService.callBackgroundBroadcastReceiver();
        // stopSelf(startId) stops the service only if no newer start has been delivered since, so
        // a later start keeps it running.
        initService.stopSelf(startId);
    }

    @Override
    public final void handleMessage(Message msg) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(initService);
        Intent intent = new Intent(initService.mBroadcastUrl);

        if (msg.what == InitService.SERVICE_START) {
            startId = msg.arg1;
            intent.putExtra(InitService.INIT_MESSAGE, InitService.INIT_START);
            localBroadcastManager.sendBroadcast(intent);
            initService.performInit();
        } else if (msg.what == InitService.SERVICE_DONE) {
            // Unregistered or demo users skip the network steps and finish as a normal, non-demo
            // stop.
            if (RegistrationManager.isRegistered() && !RegistrationManager.isDemoUser()) {
                // The request is given this handler, so its reply comes back through
                // handleMessage.
                SettingsRequest settingsRequest = new SettingsRequest(initService, initService.mServiceHandler);
                settingsRequest.execute();
            } else {
                finishInit(false);
            }
        } else if (msg.what == InitService.SERVICE_DONE_DEMO) {
            finishInit(true);
        } else if (msg.what == 210) {
            // Any other payment state, including null, finishes without the secure-codes request.
            if ("ENABLED".equals(PaymentModel.paymentStateUser)) {
                PaymentSecureCodesRequest paymentSecureCodesRequest = new PaymentSecureCodesRequest(initService,
                        initService.mServiceHandler, RegistrationManager.userName, RegistrationManager.password);
                paymentSecureCodesRequest.execute();
            } else {
                finishInit(false);
            }
        } else if (msg.what == 211) {
            finishInit(false);
        } else if (msg.what == 732) {
            finishInit(false);
        } else if (msg.what == 733) {
            finishInit(false);
        } else if (msg.what == 949) {
            finishInit(false);
        } else if (msg.what == 903) {
            finishInit(false);
        } else if (msg.what == 920) {
            finishInit(false);
        } else if (msg.what == 922) {
            finishInit(false);
        } else if (msg.what == 901) {
            finishInit(false);
        } else {
            // Anything not listed, including codes used by a subclass's own requests, goes to its
            // onMessage.
            initService.onMessage(msg);
        }
    }

}
