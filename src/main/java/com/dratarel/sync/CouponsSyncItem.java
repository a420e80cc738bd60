/*
 * Runs the coupon sync once its one-hour interval has passed: a chain of three requests, each
 * started by the reply to the previous one, after which the finish time is stored in preferences.
 */
package com.dratarel.sync;

import android.os.Message;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.coupons.requests.SubscribedCountriesRequest;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;

public class CouponsSyncItem extends SyncItem {
    public static final String COUPONS_SYNC = "coupons_sync";
    public static final int SYNC_INTERVAL = 60; // Minutes

    @Override
    public void afterSync() {
        // The stored time is what isSyncNow compares against on the next run.
        AppPreferences.setLong(this, COUPONS_SYNC, System.currentTimeMillis());
        sendStopServiceMessage();
    }

    @Override
    public String getServiceName() {
        return COUPONS_SYNC;
    }

    @Override
    public int getSyncInterval() {
        return SYNC_INTERVAL;
    }

    @Override
    public boolean isSyncNow() {
        // interval in minutes, timestamps in milliseconds
        long timeSinceLastSync = getSyncInterval() * 60 * 1000L;
        long currentTimeStamp = System.currentTimeMillis();
        long lastCouponsSyncTimeStamp = AppPreferences.getLong2(this, COUPONS_SYNC);
        // With 60 minutes the threshold is 3,600,000 ms, so a last sync at time T allows a new one
        // only once the clock passes T + 3,600,000.
        return currentTimeStamp > (timeSinceLastSync + lastCouponsSyncTimeStamp);
    }

    @Override
    public void onMessage(Message msg) {

        // Replies arrive on the service handler thread. A 201 reply sends the 206 request, a 206
        // reply sends the 221 request, and 221 ends the sync; other codes are ignored.
        switch (msg.what) {
            case 201:
                PaymentModel.sendRequest(this, mServiceHandler, 206);
                break;
            case 206:
                PaymentModel.sendRequest(this, mServiceHandler, 221);
                break;
            case 221:
                afterSync();
                break;
            default:
                break;
        }
    }

    @Override
    public void performSync() {
        StoreModel.getPaymentMethodById(-1L);
        (new SubscribedCountriesRequest(this, mServiceHandler, RegistrationManager.userName,
                RegistrationManager.password)).execute();
    }

}
