/*
 * Checks the offer detail pager reached from the hub's offer list. It covers paging with the
 * arrows and the visit reported for each offer, the hotline call and store finder links, and the
 * shopping list. An offer is added to the list from the list's context menu and toggled from the
 * detail's menu. Each test opens the hub through OfferHubTest and closes its teaser before
 * touching the list. Whether an offer is on the shopping list is read straight from the lists
 * database.
 */
package com.dratarel.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.dratarel.backend.Backend;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.offers.ui.OfferHubTest;
import com.dratarel.offers.ui.OfferMainActivity;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** An offer of the hub's list: its detail pager and the shopping list. */
@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {

    /**
     * Opens the hub in the LIST view mode and closes its teaser so the offer list can be clicked.
     */
    static OfferMainActivity hubList() throws Exception {
        OfferMainActivity hub = OfferHubTest.hub().get();
        OfferHubTest.closeTeaser(hub);
        return hub;
    }

    /**
     * Looks the list up through the activity rather than through the list fragment as OfferHubTest
     * does.
     */
    static ListView list(OfferMainActivity hub) {
        return (ListView) hub.findViewById(R.id.main_list);
    }

    /**
     * Counts the rows with this item text on the shopping list titled MPREIS, so 0 means absent.
     * count(*) always returns exactly one row, so the value is read without checking what
     * moveToFirst returns.
     */
    static int listed(String title) {
        SQLiteDatabase db = ListsManager.getDbAdapter().database;
        Cursor c = db.rawQuery("select count(*) from items i join sls s on i.list_id = s._id where i.item = ?"
                + " and s.title = 'MPREIS'", new String[] { title });
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void aTappedOfferOpensItsDetailAndTheArrowPagesToTheNext() throws Exception {
        OfferMainActivity hub = hubList();
        // The first row opens the detail pager at position 0.
        list(hub).performItemClick(list(hub).getChildAt(0), 0, 0);
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(OfferDetailPager.class.getName(), detail.getComponent().getClassName());
        OfferDetailPager pager = Robolectric.buildActivity(OfferDetailPager.class, detail).setup().get();
        AppStart.runUntil(() -> false, 300);
        assertEquals(0, pager.pager.getCurrentItem());
        assertTrue(OfferHubTest.texts(pager.pager).containsAll(java.util.Arrays.asList(
                "Tiroler Äpfel Gala", "Aus dem Tiroler Oberland", "1,99€", "statt: 2,49€")));
        // On the first page the left arrow is hidden, and the current offer id is the first
        // offer's, 400001.
        assertFalse(pager.findViewById(R.id.btn_left).isShown());
        assertEquals(400001, OffersModel.currentOfferId);
        // The right arrow moves to page 1. That is the last page of this group, so the right arrow
        // hides there.
        pager.findViewById(R.id.btn_right).performClick();
        AppStart.runUntil(() -> false, 300);
        assertEquals(1, pager.pager.getCurrentItem());
        assertEquals("Bio Bananen", pager.currentOffer.getTitle());
        // The visit is reported for the offer now shown.
        assertEquals(400002, OffersModel.currentOfferId);
        assertFalse(pager.findViewById(R.id.btn_right).isShown());
        assertTrue(Backend.start().calls.contains("SOAP notifyOfferVisited"));
    }

    @Test
    public void anOfferWithAHotlineOffersTheCallAndTheStoreFinder() throws Exception {
        OfferMainActivity hub = hubList();
        list(hub).performItemClick(list(hub).getChildAt(0), 0, 0);
        OfferDetailPager pager = Robolectric.buildActivity(OfferDetailPager.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        AppStart.runUntil(() -> false, 300);
        // Each page is tagged with its position, so tag 0 finds the first offer's page.
        View hotline = pager.pager.findViewWithTag(0).findViewById(R.id.item_hotline);
        assertTrue(hotline.isShown());
        assertEquals("Kundenservice", ((TextView) hotline.findViewById(R.id.item_hotline_text)).getText().toString());
        hotline.findViewById(R.id.item_hotline_text).performClick();
        Intent call = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The data string is decoded before comparing, because the space and plus in the number
        // may be encoded in the URI.
        assertEquals("tel:+43 512 580100", Uri.decode(call.getDataString()));
        hotline.findViewById(R.id.item_shopfinder_text).performClick();
        assertEquals(StoreSearchActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOfferGoesOnTheShoppingListFromTheListAndComesOffFromTheDetail() throws Exception {
        OfferMainActivity hub = hubList();
        ListView list = list(hub);
        View row = list.getChildAt(1);
        // The menu item reports an AdapterContextMenuInfo for the second row, as a long press on
        // it would, so the fragment sees position 1 and id 1.
        RoboMenuItem add = new RoboMenuItem(R.id.context_offers_list_shopping_list) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 1, 1);
            }
        };
        // The fragment's handler is called directly instead of through an opened context menu.
        hub.getSupportFragmentManager().findFragmentByTag("fragment_offer_list").onContextItemSelected(add);
        assertEquals(1, listed("Bio Bananen"));
        // The row's shopping-list marker shows once the offer has been added.
        assertTrue(row.findViewById(R.id.item_in_shopping_list).isShown());

        list.performItemClick(row, 1, 1);
        OfferDetailPager pager = Robolectric.buildActivity(OfferDetailPager.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        // The detail's menu entry toggles. The offer already on the list is removed, and the
        // second press adds it back, so the count goes 1, 0, 1.
        pager.onOptionsItemSelected(new ActionMenuItem(pager, 0, R.id.menu_offers_detail_add_to_sl, 0, 0, ""));
        assertEquals(0, listed("Bio Bananen"));
        pager.onOptionsItemSelected(new ActionMenuItem(pager, 0, R.id.menu_offers_detail_add_to_sl, 0, 0, ""));
        assertEquals(1, listed("Bio Bananen"));
    }
}
