/*
 * Checks the favourite-store background sync under Robolectric. A favourite with an outdated name
 * is stored, and the background broadcast is sent. The test then checks three things: the name now
 * matches the server's, the payment-detail screen was started flagged as coming from an update for
 * that store id, and a second broadcast on the same day makes no shop lookup. The sync's recorded
 * day links the two broadcasts.
 */
package com.dratarel.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dratarel.backend.Backend;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.stores.StorePaymentDetail;
import com.dratarel.stores.StoreSteps;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background sync of the favourite stores. */
@RunWith(RobolectricTestRunner.class)
public class FavStoresSyncItemTest {

    @Test
    public void theSyncRefreshesStoredFavouritesAndPointsToTheirPayment() throws Exception {
        StoreSteps.start();
        // The favourite is saved under an outdated name, so the later name check passes only if
        // the sync overwrote it.
        StoreModel.getDbAdapter().addFavStore(StoreSteps.stored("10003", "MPREIS Hall (alt)"));
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app.getString(R.string.background_broadcast_url))); // as the sync alarm does
        Intent popup = StoreSteps.started(StorePaymentDetail.class);
        assertEquals("MPREIS Hall in Tirol", StoreModel.getFavouriteStores().getStore(0).getName());
        assertTrue(popup.getBooleanExtra("store_payment_detail_from_update", false));
        assertEquals("10003", popup.getStringExtra("last_store_added_id"));

        // The day of the sync is recorded, so a second broadcast that day asks the server nothing.
        assertTrue(AppStart.runUntil(() -> AppPreferences.getLong2(app, FavStoresSyncItem.FAV_STORES_SYNC) > 0, 5000));
        // The size of the backend's call log marks where the second broadcast's calls begin.
        List<String> calls = Backend.start().calls;
        int before = calls.size();
        app.sendBroadcast(new Intent(app.getString(R.string.background_broadcast_url)));
        // A condition that never holds makes runUntil spend the whole second, giving the second
        // broadcast time to make any call.
        AppStart.runUntil(() -> false, 1000);
        assertFalse(calls.subList(before, calls.size()).contains("SOAP getRetailerShopsById"));
    }
}
