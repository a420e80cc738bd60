/*
 * Tests the favourite store list that the main screen's tiles open. Most tests first make two
 * stores favourites in the store search and then open the list through a tile. Tile6 opens the
 * list to manage the stores (remove, info), and tile1 opens it to pick the store whose offers are
 * shown. Effects on the server are checked in Backend's recorded calls, looking only at the calls
 * made after a count taken just before the action.
 */
package com.dratarel.stores;

import static com.dratarel.stores.StoreSteps.choose;
import static com.dratarel.stores.StoreSteps.row;
import static com.dratarel.stores.StoreSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.dratarel.backend.Backend;
import com.dratarel.offers.ui.OfferMainActivity;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.ui.StoreDetailActivity;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The favourite stores: listed, removed, their info, one gone on the server, the store chosen for offers. */
@RunWith(RobolectricTestRunner.class)
public class FavStoreSelectionTest {

    /** Hall and Innsbruck Reichenau become favourites in the store search; then a main screen tile opens the favourites. */
    static FavStoreSelection favourites(int tile) throws Exception {
        // The start puts the device in Hall in Tirol with no favourites, so the two choices below
        // are the only favourites.
        Activity main = StoreSteps.start();
        ListView found = (ListView) StoreSteps.openSearch(main).findViewById(R.id.stores_list);
        // Option 0 of a found row's dialog adds the store to the favourites. Rows 0 and 1 are the
        // two stores nearest to the position.
        choose(found, 0, 0);
        choose(found, 1, 0);
        StoreSteps.tile(main, tile);
        return StoreSteps.follow(main, FavStoreSelection.class);
    }

    @Test
    public void theFavouritesAreListedAndOneIsRemoved() throws Exception {
        ListView list = (ListView) favourites(R.id.tile6).findViewById(R.id.store_item_list);
        // Two favourites, Hall first and Innsbruck Reichenau second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("MPREIS Hall in Tirol", row(list, 0, R.id.fav_store_title));
        assertEquals("Reichenauer Straße 73", row(list, 1, R.id.fav_store_street));
        List<String> calls = Backend.start().calls;
        // Calls recorded before this point, such as those from the setup, are left out of the
        // check below.
        int before = calls.size();
        choose(list, 1, 0); // remove
        assertEquals(1, list.getAdapter().getCount());
        // 10002 is the id of the Reichenau store in row 1, as the offers test confirms.
        assertFalse(StoreModel.isFavourite("10002"));
        // The removal reaches the server asynchronously, so the test waits up to 10 s for the SOAP
        // call among the new calls.
        assertTrue(AppStart.runUntil(() -> calls.subList(before, calls.size()).contains("SOAP shopRemovedFromFavorites"), 10000));
    }

    @Test
    public void storeInfoLoadsTheFavouriteAndShowsIt() throws Exception {
        FavStoreSelection favourites = favourites(R.id.tile6);
        // Option 1 of the row dialog is the store info.
        choose((ListView) favourites.findViewById(R.id.store_item_list), 1, 1); // info
        StoreDetailActivity detail = StoreSteps.follow(favourites, StoreDetailActivity.class);
        assertEquals("MPREIS Innsbruck Reichenau", text(detail, R.id.store_title));
        // Without a navigation app the navigate button does nothing; the detail stays open.
        shadowOf(favourites.getApplication()).checkActivities(true);
        detail.findViewById(R.id.navigate_button).performClick();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aFavouriteTheServerNoLongerKnowsIsDroppedAndANewSearchOffered() throws Exception {
        Activity main = StoreSteps.start();
        // Favourites are written straight to the database, without the search. 10099 is an id the
        // server's store data does not contain.
        StoreModel.getDbAdapter().addFavStore(StoreSteps.stored("10003", "MPREIS Hall in Tirol"));
        StoreModel.getDbAdapter().addFavStore(StoreSteps.stored("10099", "MPREIS Geschlossen"));
        StoreSteps.tile(main, R.id.tile6);
        FavStoreSelection favourites = StoreSteps.follow(main, FavStoreSelection.class);
        ListView list = (ListView) favourites.findViewById(R.id.store_item_list);
        // Row 1 is the second stored favourite, 10099.
        choose(list, 1, 1); // info on the closed store
        // Asking for the info of an unknown store gives the "store deleted" dialog. The wait can
        // take up to 30 s.
        assertTrue(AppStart.runUntil(() -> favourites.getString(R.string.error_store_deleted).equals(StoreSteps.message()), 30000));
        assertFalse(StoreModel.isFavourite("10099"));
        // The unknown store leaves both the favourites and the list, so only 10003 remains.
        assertEquals(1, list.getAdapter().getCount());
        // Answering yes in the dialog leads on to the store search.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_simple_yes).performClick();
        StoreSteps.started(StoreSearchActivity.class);
    }

    @Test
    public void offersOpenForTheChosenFavourite() throws Exception {
        FavStoreSelection favourites = favourites(R.id.tile1);
        // Opened through tile1, the list's heading asks which store's offers to show.
        assertEquals(favourites.getString(R.string.store_offers_question), text(favourites, R.id.store_list_head_txt));
        ((ListView) favourites.findViewById(R.id.store_item_list)).performItemClick(null, 1, 1);
        assertEquals("10002", StoreModel.getSelectedStore().getId());
        StoreSteps.started(OfferMainActivity.class);
    }
}
