/*
 * Drives the offers hub from a freshly started main screen. mainScreen places the device near the
 * Hall store or leaves it without a location, clears favourites left by earlier tests and turns
 * the offers tile. hub stores a view mode, builds the hub from the intent the tile started and
 * waits for its teaser dialog. The tests then check the teaser link, the list's group pages, the
 * groups view, the flyer thumbnails and pager, and search through ACTION_SEARCH and ACTION_VIEW
 * intents. Recorded Backend calls show which visits were reported. OfferDetailTest reuses hub,
 * closeTeaser and texts, so a hub it opens still shows its teaser until closeTeaser runs.
 */
package com.dratarel.offers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.dratarel.backend.Backend;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;
import com.dratarel.vpmpreis.main.animation.MPreisTile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The offers hub: teaser, offer list with group pager, groups view, flyers, search. */
@RunWith(RobolectricTestRunner.class)
public class OfferHubTest {

    /** Starts the app near the Hall store, which the start's store search makes the favourite. */
    public static Activity mainScreen(boolean located) throws Exception {
        // The network provider is enabled and given the Hall coordinates only when located.
        // Otherwise it is disabled with no last known location, so no favourite can be found.
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, located);
        Location hall = new Location(LocationManager.NETWORK_PROVIDER);
        hall.setLatitude(47.2830);
        hall.setLongitude(11.5090);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, located ? hall : null);
        if (SessionState.isActive()) { // favourites left by earlier tests: the start then searches anew
            String[] favourites = StoreModel.getStoreIds();
            for (int i = 0; favourites != null && i < favourites.length; i++) {
                StoreModel.removeFavourite(favourites[i]);
            }
        }
        // Reset along with the favourites so the new start searches stores again.
        StoreModel.autoSearchStarted = false;
        Activity main = AppStart.launch();
        // Waits up to 60000 for the main screen's center image.
        assertTrue(AppStart.runUntil(AppStart.shows(main, R.id.image_center), 60000));
        // A dialog that has a No button is declined; any other latest dialog is left as it is.
        Dialog push = ShadowDialog.getLatestDialog();
        if (push != null && push.findViewById(R.id.dlg_simple_no) != null) {
            push.findViewById(R.id.dlg_simple_no).performClick();
        }
        if (located) {
            // With a location, the start's search must end with exactly one favourite, the Hall
            // store.
            assertTrue(AppStart.runUntil(() -> StoreModel.getFavouriteCount() == 1, 30000));
        }
        AppStart.runUntil(() -> false, 500);
        // Draining the queue here makes the next started activity the one the offers tile starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own screens (payment hint) are not followed
        }
        // The tile is turned to its back before the click. With a favourite the click starts the
        // hub; without one it asks instead.
        MPreisTile tile = (MPreisTile) main.findViewById(R.id.tile1);
        tile.showBack();
        tile.performClick();
        return main;
    }

    /** Opens the hub through the offers tile and waits for the teaser the hub then shows. */
    public static ActivityController<OfferMainActivity> hub() throws Exception {
        return hub("LIST");
    }

    /** The same with the given view mode (OfferViewMode name) stored as the user's choice. */
    static ActivityController<OfferMainActivity> hub(String viewMode) throws Exception {
        // The mode is stored before the hub starts, because the hub shows it after the teaser.
        AppPreferences.setString(RuntimeEnvironment.getApplication(), "OFFERS_PREF_VIEW", viewMode);
        // A detail opened in search mode by other screens (QR codes) ends it when the user returns there.
        OffersModel.isSearchResult = false;
        // This must be the hub's intent, since mainScreen drained every earlier one.
        Intent next = shadowOf(mainScreen(true)).getNextStartedActivity();
        assertEquals(OfferMainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<OfferMainActivity> hub = Robolectric.buildActivity(OfferMainActivity.class, next).setup();
        // Waits up to 30000 for the teaser dialog to be showing.
        assertTrue(AppStart.runUntil(() -> teaser(hub.get()) != null, 30000));
        return hub;
    }

    /**
     * Returns the teaser fragment only while its dialog exists, so it yields null once the teaser
     * is closed. A null from getFragments counts as no fragments.
     */
    static TeaserDialogFragment teaser(OfferMainActivity hub) {
        List<?> fragments = hub.getSupportFragmentManager().getFragments();
        for (Object fragment : fragments == null ? new ArrayList<Object>() : fragments) {
            if (fragment instanceof TeaserDialogFragment && ((TeaserDialogFragment) fragment).getDialog() != null) {
                return (TeaserDialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The teaser must be showing, otherwise teaser returns null and the click throws. A short run
     * afterwards lets the list appear.
     */
    public static void closeTeaser(OfferMainActivity hub) throws Exception {
        teaser(hub).getDialog().findViewById(R.id.btn_teaser_continue).performClick();
        AppStart.runUntil(() -> false, 300);
    }

    public static List<String> texts(View view) {
        return AppStart.texts(view, new ArrayList<String>());
    }

    /**
     * Reached through the fragment tagged fragment_offer_list, which is absent in the FLYERS view
     * mode.
     */
    static ListView list(OfferMainActivity hub) {
        return (ListView) hub.getSupportFragmentManager().findFragmentByTag("fragment_offer_list").getView()
                .findViewById(R.id.main_list);
    }

    /**
     * Simulates an action bar item on the hub by its id, then lets the hub settle.
     */
    static void menu(OfferMainActivity hub, int id) throws Exception {
        hub.onOptionsItemSelected(new ActionMenuItem(hub, 0, id, 0, 0, ""));
        AppStart.runUntil(() -> false, 300);
    }

    @Test
    public void offersTileWithoutFavouriteStoreAsksToSearchAStore() throws Exception {
        Activity main = mainScreen(false);
        // Without a location no favourite exists, so the tile starts nothing and a dialog asks the
        // user to search a store.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.empty_store_list_question)));
    }

    @Test
    public void hubShowsTheTeaserThenTheFirstGroupsOffers() throws Exception {
        OfferMainActivity hub = hub().get();
        // Opening the hub downloads offers, flyers and teasers from the backend.
        assertTrue(Backend.start().calls.containsAll(Arrays.asList("SOAP downloadO", "SOAP getAllRetailerFlyers",
                "SOAP getRetailerTeasers")));
        // The first current teaser has a link: its button opens the browser.
        View link = teaser(hub).getDialog().findViewById(R.id.btn_teaser_link);
        assertTrue(link.isShown());
        link.performClick();
        assertEquals(Uri.parse("https://www.mpreis.at"), shadowOf(hub).getNextStartedActivity().getData());
        closeTeaser(hub);
        // After continue, no teaser with a dialog remains.
        assertNull(teaser(hub));
        List<String> shown = texts(list(hub));
        assertTrue(shown.containsAll(Arrays.asList("Tiroler Äpfel Gala", "Bio Bananen")));
        // Only the first group's offers are listed; the cheese belongs to the next group.
        assertFalse(shown.contains("Tiroler Bergkäse"));
        assertTrue(Backend.start().calls.contains("SOAP notifyOfferGroupVisited"));
    }

    @Test
    public void groupArrowsPageThroughTheGroupsWithOffers() throws Exception {
        OfferMainActivity hub = hub().get();
        closeTeaser(hub);
        View right = hub.findViewById(R.id.btn_group_right);
        // The first press shows the dairy group.
        right.performClick();
        AppStart.runUntil(() -> false, 300);
        assertTrue(texts(list(hub)).containsAll(Arrays.asList("Tiroler Bergkäse", "Tiroler Heumilch")));
        right.performClick();
        AppStart.runUntil(() -> false, 300);
        // Hall gets neither the Speck of the Innsbruck stores nor the later Grillwürstel: no meat group.
        assertTrue(texts(list(hub)).containsAll(Arrays.asList("Mineralwasser prickelnd", "Zillertal Bier")));
        // At the third and last group the right arrow hides.
        assertFalse(right.isShown());
        // Left goes back to the dairy group.
        hub.findViewById(R.id.btn_group_left).performClick();
        AppStart.runUntil(() -> false, 300);
        assertTrue(texts(list(hub)).contains("Tiroler Heumilch"));
    }

    @Test
    public void groupsViewPicksTheGroupTheListShows() throws Exception {
        OfferMainActivity hub = hub().get();
        closeTeaser(hub);
        menu(hub, R.id.menu_offers_groups);
        ListView groups = (ListView) hub.findViewById(R.id.offer_topics_list);
        assertTrue(groups.isShown());
        // Three groups, in the same order as the pager.
        assertEquals(Arrays.asList("Obst & Gemüse", "Molkerei & Käse", "Getränke"), texts(groups));
        // Each arriving group image (message 118) redraws the rows: a banner in the registered (screen) width, a row
        // high, with the group's name on it.
        assertTrue(AppStart.runUntil(() -> groups.getChildCount() == 3 && groups.getChildAt(2).getBackground() != null, 20000));
        AppStart.runUntil(() -> false, 300);
        TextView row = (TextView) groups.getChildAt(2);
        assertEquals("Getränke", row.getText().toString());
        // The banner's intrinsic width equals the screen width in pixels. The row stays under a
        // third of the list's height, so all three rows fit.
        assertEquals(hub.getResources().getDisplayMetrics().widthPixels, row.getBackground().getIntrinsicWidth());
        assertTrue(row.getHeight() < groups.getHeight() / 3);
        // Picking the third group closes the groups view and lists that group's offers.
        groups.performItemClick(groups.getChildAt(2), 2, groups.getAdapter().getItemId(2));
        AppStart.runUntil(() -> false, 300);
        assertFalse(groups.isShown());
        assertTrue(texts(list(hub)).contains("Zillertal Bier"));
        menu(hub, R.id.menu_offers_store_search);
        assertEquals(StoreSearchActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flyerTabShowsThePagesAndATapOpensThePager() throws Exception {
        OfferMainActivity hub = hub().get();
        closeTeaser(hub);
        hub.findViewById(2002).performClick();
        AppStart.runUntil(() -> false, 300);
        // Hall: flyer 500 with 4 pages; 501 is for the Innsbruck stores, 502 not yet valid.
        TableLayout table = (TableLayout) hub.findViewById(R.id.flyer_thumbs_table);
        assertTrue(table.isShown());
        // The thumbnails are split over two table rows, and together they count the flyer's 4
        // pages.
        assertEquals(4, ((ViewGroup) table.getChildAt(0)).getChildCount() + ((ViewGroup) table.getChildAt(1)).getChildCount());
        assertTrue(Backend.start().calls.contains("SOAP notifyRetailerFlyerVisited"));
        // The started intent carries the zero-based pageIndex 2, which the pager shows as Seite 3
        // von 4.
        hub.findViewById(2).performClick();
        Intent pager = shadowOf(hub).getNextStartedActivity();
        assertEquals(2, pager.getIntExtra("pageIndex", -1));
        Activity flyers = Robolectric.buildActivity(FlyerPagerActivity.class, pager).setup().get();
        AppStart.runUntil(() -> false, 500);
        assertTrue(texts(flyers.getWindow().getDecorView()).contains("Seite 3 von 4"));
        assertTrue(Backend.start().calls.contains("SOAP notifyRetailerFlyerPageVisited"));
    }

    @Test
    public void searchListsTheMatchesAndBackEndsTheSearch() throws Exception {
        ActivityController<OfferMainActivity> controller = hub();
        OfferMainActivity hub = controller.get();
        closeTeaser(hub);
        // A search arrives as a new intent on the running hub.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tiroler"));
        AppStart.runUntil(() -> false, 300);
        // The matches come from several groups, in this order, while the group pager is hidden.
        assertEquals(Arrays.asList("Tiroler Äpfel Gala", "Tiroler Bergkäse", "Tiroler Heumilch"),
                titles(list(hub)));
        assertFalse(hub.findViewById(R.id.group_pager).isShown());
        // Back leaves the search and restores the first group's two offers.
        hub.onBackPressed();
        assertEquals(Arrays.asList("Tiroler Äpfel Gala", "Bio Bananen"), titles(list(hub)));
        // A suggestion the search box offers comes back as a view intent naming the offer.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("Zillertal Bier")));
        // The view intent lists only that offer, and back restores the group list again.
        assertEquals(Arrays.asList("Zillertal Bier"), titles(list(hub)));
        hub.onBackPressed();
        assertEquals(Arrays.asList("Tiroler Äpfel Gala", "Bio Bananen"), titles(list(hub)));
    }

    /**
     * Reads the titles from the adapter's Offer items, so rows that are not laid out are included
     * too.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((com.dratarel.offers.model.Offer) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void storedViewModeChoosesWhatTheHubShowsAfterTheTeaser() throws Exception {
        // With FLYERS stored, the flyer table shows after the teaser and the list fragment is
        // never added.
        OfferMainActivity hub = hub("FLYERS").get();
        closeTeaser(hub);
        assertTrue(hub.findViewById(R.id.flyer_thumbs_table).isShown());
        assertNull(hub.getSupportFragmentManager().findFragmentByTag("fragment_offer_list"));
    }

    @Test
    public void searchFromTheFlyerViewSwitchesToTheListOfMatches() throws Exception {
        ActivityController<OfferMainActivity> controller = hub("FLYERS");
        OfferMainActivity hub = controller.get();
        closeTeaser(hub);
        // Searching from the flyer view swaps in the list of matches and hides the flyer table.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tiroler"));
        AppStart.runUntil(() -> false, 300);
        assertEquals(Arrays.asList("Tiroler Äpfel Gala", "Tiroler Bergkäse", "Tiroler Heumilch"), titles(list(hub)));
        assertTrue(list(hub).isShown());
        assertFalse(hub.findViewById(R.id.flyer_thumbs_table).isShown());
    }
}
