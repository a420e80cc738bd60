package com.dratarel.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dratarel.stores.StorePaymentDetail;
import com.dratarel.stores.StoreSteps;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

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
        StoreModel.getDbAdapter().addFavStore(StoreSteps.stored("10003", "MPREIS Hall (alt)"));
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app.getString(R.string.background_broadcast_url))); // as the sync alarm does
        Intent popup = StoreSteps.started(StorePaymentDetail.class);
        assertEquals("MPREIS Hall in Tirol", StoreModel.getFavouriteStores().getStore(0).getName());
        assertTrue(popup.getBooleanExtra("store_payment_detail_from_update", false));
        assertEquals("10003", popup.getStringExtra("last_store_added_id"));
    }
}
