/*
 * Syncs favourite stores at most once a day. performSync hands each favourite store's id to
 * StoreModel and then asks for the retailer shops, initialising the store model first when no
 * retailer is loaded; the replies return through onMessage on the service handler. After the shops
 * arrive, the favourites are scanned and one StorePaymentDetail popup may open, gated by two
 * one-time preference flags. The finish time is then saved and the service stops.
 */
package com.dratarel.sync;

import android.content.Intent;
import android.os.Message;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.StorePaymentDetail;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.requests.GetRetailerShopsByIdRequest;

public class FavStoresSyncItem extends SyncItem {
    public static final String FAV_STORES_SYNC = "favstores_sync";
    /**
     * 1440 minutes is 86,400,000 ms, the gap the inherited isSyncNow requires after the stored
     * finish time.
     */
    public static final int SYNC_INTERVAL = 1440; // Minutes - 1 Day
    private static final String LOG_TAG = null;

    @Override
    public void afterSync() {
        AppPreferences.setLong(this, FAV_STORES_SYNC, System.currentTimeMillis());
        sendStopServiceMessage();
    }

    @Override
    public String getServiceName() {
        return FAV_STORES_SYNC;
    }

    @Override
    public int getSyncInterval() {
        return SYNC_INTERVAL;
    }

    /**
     * 704 requests the retailer shops, and 782 scans stores for the popup. Each answer of that
     * request (782, 783, 784) ends with afterSync.
     */
    @Override
    public void onMessage(Message msg) {

        switch (msg.what) {
            case 704:
                (new GetRetailerShopsByIdRequest(this, mServiceHandler, RegistrationManager.userName,
                        RegistrationManager.password)).execute();
                break;
            case 782:
                isFoundStoreWithCouponingOrPayment();
                // falls through: every answer records the day and stops the service
            case 783:
            case 784:
                afterSync();
                break;
            default:
                break;
        }
    }

    @Override
    public void performSync() {
        // With no favourite stores nothing is requested and the service stops.
        if (StoreModel.getFavouriteStores() != null && StoreModel.getFavouriteStores().size() > 0) {
            Store[] favouriteStores = StoreModel.getFavouriteStores().getStores();
            for (Store store : favouriteStores)
                StoreModel.addStoreId(store.getId());

            // With no retailer loaded, the store model is initialised first, and its 704 reply
            // then sends the same shop request.
            if (StoreModel.currentRetailer == null)
                StoreModel.initStoreModel(this, mServiceHandler);
            else
                (new GetRetailerShopsByIdRequest(this, mServiceHandler, RegistrationManager.userName,
                        RegistrationManager.password)).execute();
        } else {
            sendStopServiceMessage();
        }

    }

    /**
     * Opens at most one popup per call and returns true when it does; a null entry ends the scan
     * with false. The flags are never cleared here, so unless something else clears them, one
     * payment popup and one loyalty popup appear at most. Example with favourites [A loyalty-only,
     * B payment] and both flags unset: A sets mainScreenCouponingFlag and opens A's popup. The
     * next run skips A, sets anyStoreHasPaymentFlag and opens B's popup.
     */
    private boolean isFoundStoreWithCouponingOrPayment() {
        if (StoreModel.getFavouriteStores() != null && StoreModel.getFavouriteStores().hasStores()) {
            for (Store currentStore : StoreModel.getFavouriteStores().getStores()) {
                if (currentStore == null) {
                    return false;
                }
                if (currentStore.isPaymentEnabled()) {
                    // A payment store found after this flag is set is skipped, and the scan
                    // continues.
                    if (!AppPreferences.getBoolean2(this, "anyStoreHasPaymentFlag")) {
                        AppPreferences.setBoolean(this, "anyStoreHasPaymentFlag", true);

                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                        // context.
                        Intent showPopUpPaymentStoreDetail = new Intent(this, StorePaymentDetail.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        showPopUpPaymentStoreDetail.putExtra("store_payment_detail_from_update", true);
                        showPopUpPaymentStoreDetail.putExtra("last_store_added_id", currentStore.getId());
                        startActivity(showPopUpPaymentStoreDetail);
                        return true;
                    }
                } else {
                    if (currentStore.isLoyaltyEnabled()) {
                        if (!AppPreferences.getBoolean2(this, "mainScreenCouponingFlag")) {
                            // The couponing flag is set even when an earlier payment popup
                            // suppresses this one, so the store counts as handled either way.
                            AppPreferences.setBoolean(this, "mainScreenCouponingFlag", true);
                            if (!AppPreferences.getBoolean2(this, "anyStoreHasPaymentFlag")) {
                                Intent showPopUpPaymentStoreDetail = new Intent(this, StorePaymentDetail.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                showPopUpPaymentStoreDetail.putExtra("store_payment_detail_from_update", true);
                                showPopUpPaymentStoreDetail.putExtra("last_store_added_id", currentStore.getId());
                                startActivity(showPopUpPaymentStoreDetail);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

}
