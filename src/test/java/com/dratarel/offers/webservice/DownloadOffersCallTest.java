/*
 * Checks that an offer download keeps only offers whose group is in the current retailer's group
 * list. The same download runs twice against the shared static models, once before and once after
 * a group is removed. Each run is judged by the message code the handler receives and by the keys
 * left in OffersModel.offers.
 */
package com.dratarel.offers.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dratarel.offers.model.OffersModel;
import com.dratarel.offers.ui.OfferHubTest;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.AppStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offer download keeps only offers of groups the retailer's group list knows. */
@RunWith(RobolectricTestRunner.class)
public class DownloadOffersCallTest {

    @Test
    public void offersOfAnUnknownGroupAreDroppedAndReportedAsAFailedDownload() throws Exception {
        OfferHubTest.hub();
        List<Integer> codes = new ArrayList<Integer>();
        // The handler runs on the main looper and records each message code, so the test can wait
        // for the download's report and then check which code it was.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        // Emptied before each run so that the key set checked afterwards holds only what this
        // download stored.
        OffersModel.clearOffers();
        new DownloadOffersCall(RuntimeEnvironment.getApplication(), handler, RegistrationManager.userName,
                RegistrationManager.password).scheduleTask();
        // Polls until the first message arrives or 20 seconds pass; the assertion fails on a
        // timeout.
        assertTrue(AppStart.runUntil(() -> !codes.isEmpty(), 20000));
        // With every group known, exactly one message, 702, arrives, and all three offers 3501,
        // 3502 and 3504 are kept.
        assertEquals(Arrays.asList(702), codes);
        assertEquals(new HashSet<Object>(Arrays.asList(3501, 3502, 3504)), OffersModel.offers.keySet());

        // The drinks group is no longer in the retailer's list: its offers are dropped, the others kept.
        StoreModel.currentRetailer.getGroups().remove(2);
        OffersModel.clearOffers();
        // Cleared so the next assertion sees only the second run's message, which is 701 once an
        // offer is dropped; 3504 is the offer that goes.
        codes.clear();
        new DownloadOffersCall(RuntimeEnvironment.getApplication(), handler, RegistrationManager.userName,
                RegistrationManager.password).scheduleTask();
        assertTrue(AppStart.runUntil(() -> !codes.isEmpty(), 20000));
        assertEquals(Arrays.asList(701), codes);
        assertEquals(new HashSet<Object>(Arrays.asList(3501, 3502)), OffersModel.offers.keySet());
    }
}
