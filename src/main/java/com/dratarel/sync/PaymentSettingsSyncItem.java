/*
 * Syncs payment settings once a day. performSync sends a settings request with the service handler
 * as its callback. A 210 reply leads to a payment secure-codes request, and 211, 732 or 733 save
 * the finish time and stop the service.
 */
package com.dratarel.sync;

import android.os.Message;

import com.dratarel.common.calls.SettingsRequest;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.service.PaymentSecureCodesRequest;

public class PaymentSettingsSyncItem extends SyncItem {

    public static final String PAYMENT_SETTINGS_SYNC = "last_update_payment_settings";

    /**
     * In minutes; 1440 gives 86,400,000 ms between runs under the inherited isSyncNow.
     */
    public static final int SYNC_INTERVAL = 1440;
    @Override
    public void afterSync() {
        // Stored under the same key that getServiceName returns, which the inherited isSyncNow
        // reads back.
        AppPreferences.setLong(PaymentSettingsSyncItem.this,
                                PAYMENT_SETTINGS_SYNC,
                                System.currentTimeMillis());
        sendStopServiceMessage();
    }

    @Override
    public String getServiceName() {
        return PAYMENT_SETTINGS_SYNC;
    }

    @Override
    public int getSyncInterval() {
        return SYNC_INTERVAL;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 211:
                afterSync();
                break;
            // Unlike InitServiceHandler, this path requests the secure codes without checking the
            // user's payment state.
            case 210:
                PaymentSecureCodesRequest paymentSecureCodesRequest = new PaymentSecureCodesRequest(this,
                                                                                                    mServiceHandler,
                                                                                                    RegistrationManager.userName,
                                                                                                    RegistrationManager.password);
                paymentSecureCodesRequest.execute();
                break;
            case 732:
                afterSync();
                break;
            case 733:
                afterSync();
                break;
            // Other codes are ignored, and the service keeps running until a finishing code
            // arrives.
            default:
                break;
        }
    }

    @Override
    public void performSync() {

        SettingsRequest settingsRequest = new SettingsRequest(PaymentSettingsSyncItem.this,
                                                                mServiceHandler);
        settingsRequest.execute();
    }

}
