/*
 * Tests the current store search screen, opened from the main screen's store tile with the device
 * in Hall in Tirol. It covers the position search and its seven results, the text query with its
 * suggestions of earlier queries, and the two ways the location can be missing. It also covers
 * adding and removing favourites from the found rows and a store's detail with its own picture.
 * Last comes the map tab, where the pins are found by projecting the stores' coordinates onto the
 * map view with Web Mercator.
 */
package com.dratarel.stores.ui;

import static com.dratarel.stores.StoreSteps.choose;
import static com.dratarel.stores.StoreSteps.row;
import static com.dratarel.stores.StoreSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.dratarel.backend.Backend;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.stores.StorePaymentDetail;
import com.dratarel.stores.StoreSteps;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The store search screen: by position, by text, the found list's options, the map tab. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest {

    @Test
    public void searchByPositionListsTheStoresInRangeNearestFirst() throws Exception {
        // openSearch returns once the position search has put at least one store in the list.
        StoreSearchActivity search = StoreSteps.openSearch(StoreSteps.start());
        ListView list = (ListView) search.findViewById(R.id.stores_list);
        // Without a typed query, the query field shows the position marker.
        assertEquals("(dein Standort)", text(search, R.id.edit_query));
        // Hidden test stores, stores of other countries and Lienz (105 km away) are not listed.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("MPREIS Hall in Tirol", row(list, 0, R.id.store_title));
        assertEquals("Salzburger Straße 9", row(list, 0, R.id.store_street));
        assertEquals("6060 Hall in Tirol", row(list, 0, R.id.store_location_and_zip));
        // In this list the distance is in metres ("125m"). The Maps v1 list shows the same store
        // as "0.125 km".
        assertEquals("125m", row(list, 0, R.id.store_distance));
        // Landeck is last, as it is the farthest of the seven stores.
        assertEquals("MPREIS Landeck", row(list, 6, R.id.store_title));
    }

    @Test
    public void searchByTextListsTheMatchingStoresAndOffersTheQueryAgain() throws Exception {
        StoreSearchActivity search = StoreSteps.openSearch(StoreSteps.start());
        // The options menu is built by hand into a MenuBuilder so that the query item can be found
        // and passed to onOptionsItemSelected. Selecting it shows the query container.
        MenuBuilder menu = new MenuBuilder(search);
        search.onCreateOptionsMenu(menu);
        search.onOptionsItemSelected(menu.findItem(R.id.item_store_search_query));
        assertTrue(search.findViewById(R.id.query_container).isShown());
        AutoCompleteTextView query = (AutoCompleteTextView) search.findViewById(R.id.edit_query);
        query.setText("6020");
        // IME_ACTION_DONE sends the query, as the keyboard's done key would.
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView list = (ListView) search.findViewById(R.id.stores_list);
        assertTrue(AppStart.runUntil(() -> list.getAdapter().getCount() == 2, 30000));
        assertEquals("MPREIS Innsbruck Museumstraße", row(list, 0, R.id.store_title));
        assertEquals("MPREIS Innsbruck Reichenau", row(list, 1, R.id.store_title));
        // A text search has no distance to show, so the distance view is hidden and row returns
        // null.
        assertEquals(null, row(list, 0, R.id.store_distance));
        query.setText("60");
        // After "6020" was searched, typing "60" offers it as the first suggestion.
        assertEquals("6020", query.getAdapter().getItem(0));
        // No match: an empty list and a notice.
        query.setText("9999");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppStart.runUntil(() -> list.getAdapter().getCount() == 0, 30000));
        assertEquals(search.getString(R.string.error_no_stores_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLocationServiceTheSearchSaysSo() throws Exception {
        Activity main = StoreSteps.start();
        // The network provider is switched off before the search screen opens, so the search has
        // no position to start from.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        StoreSteps.tile(main, R.id.tile6);
        StoreSearchActivity search = StoreSteps.follow(main, StoreSearchActivity.class);
        assertTrue(AppStart.runUntil(() -> search.getString(R.string.store_search_no_location_service).equals(StoreSteps.message()), 10000));
    }

    @Test
    public void locationSwitchedOffWhileThePositionIsSoughtEndsTheSearch() throws Exception {
        Activity main = StoreSteps.start();
        ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        // With no last known position, the search has to ask for location updates. The wait below
        // makes sure a listener is registered before both providers are switched off.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null); // no position yet
        StoreSteps.tile(main, R.id.tile6);
        StoreSearchActivity search = StoreSteps.follow(main, StoreSearchActivity.class);
        assertTrue(AppStart.runUntil(() -> !locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty(), 30000));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Losing both providers during the wait must end the search with the "no location" toast.
        assertTrue(AppStart.runUntil(() -> search.getString(R.string.no_location_found).equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    @Test
    public void addingAndRemovingFavouritesFromTheFoundList() throws Exception {
        StoreSearchActivity search = StoreSteps.openSearch(StoreSteps.start());
        ListView list = (ListView) search.findViewById(R.id.stores_list);
        List<String> calls = Backend.start().calls;
        // Only the calls made after this count are checked, so calls from the setup are left out.
        int before = calls.size();
        // Option 0 toggles the favourite: on a store that is not a favourite it adds it, and on a
        // favourite it removes it.
        choose(list, 1, 0); // Innsbruck Reichenau: to the favourites
        assertTrue(StoreModel.isFavourite("10002"));
        // A store with payment asks for registration next.
        assertEquals("MPREIS Innsbruck Reichenau", text(StoreSteps.follow(search, StorePaymentDetail.class), R.id.store_payment_detail_info_name));
        choose(list, 0, 0); // Hall: to the favourites
        // Both Reichenau and Hall are now favourites.
        assertEquals(2, StoreModel.getFavouriteCount());
        choose(list, 1, 0); // Innsbruck Reichenau: out of the favourites
        assertFalse(StoreModel.isFavourite("10002"));
        assertTrue(AppStart.runUntil(() -> calls.subList(before, calls.size()).contains("SOAP shopRemovedFromFavorites"), 10000));
        // Exactly two add calls since the count, one for Reichenau and one for Hall.
        assertEquals(2, calls.subList(before, calls.size()).stream().filter("SOAP shopAddedToFavorites"::equals).count());
        // Hall is now the only favourite, so removing it is refused with the "last store" message
        // and it stays a favourite.
        choose(list, 0, 0); // the last favourite stays
        assertTrue(StoreModel.isFavourite("10003"));
        assertEquals(search.getString(R.string.error_remove_last_store), StoreSteps.message());
    }

    @Test
    public void storeInfoShowsTheStoresDetails() throws Exception {
        StoreSearchActivity search = StoreSteps.openSearch(StoreSteps.start());
        // Option 1 of Hall's row dialog opens the store info.
        choose((ListView) search.findViewById(R.id.stores_list), 0, 1);
        StoreDetailActivity detail = StoreSteps.follow(search, StoreDetailActivity.class);
        assertEquals("MPREIS Hall in Tirol", text(detail, R.id.store_title));
        assertEquals("6060 Hall in Tirol", text(detail, R.id.store_city));
        assertEquals("Anrufen: +43 5223 56210", text(detail, R.id.store_info_contact_phone));
        assertEquals("Mo-Fr 7:30-19:30, Sa 7:30-18:00", text(detail, R.id.store_info_business_hours));
        // This check has its own comment. The capabilities check below searches all the texts
        // under that view.
        assertFalse(detail.findViewById(R.id.detail_favorite_text).isShown()); // wired for another brand only
        assertTrue(AppStart.texts(detail.findViewById(R.id.store_info_capabilities), new ArrayList<String>()).toString().contains("Tiefgarage"));
        // each store shows a picture of its own
        byte[] hall = picture(detail);
        // Row 1 opens the detail of Reichenau. Its picture file must differ from Hall's byte for
        // byte.
        choose((ListView) search.findViewById(R.id.stores_list), 1, 1);
        assertFalse(Arrays.equals(hall, picture(StoreSteps.follow(search, StoreDetailActivity.class))));
    }

    /** The file of the store's picture the detail shows, once it has arrived. */
    private static byte[] picture(StoreDetailActivity detail) throws Exception {
        // The picture is the first child of the image panel. The test waits for its drawable and
        // then reads the file at its local URI.
        RemoteImageView image = (RemoteImageView) ((ViewGroup) detail.findViewById(R.id.store_image_panel)).getChildAt(0);
        assertTrue(AppStart.runUntil(() -> image.getDrawable() != null, 20000));
        return Files.readAllBytes(Paths.get(image.getLocalURI()));
    }

    @Test
    public void theMapTabShowsTheFoundStoresAndOpensTheirDetails() throws Exception {
        StoreSearchActivity search = StoreSteps.openSearch(StoreSteps.start());
        // The pause gives the map tab's fragment time to come up before it is looked up.
        search.findViewById(R.id.tab_widget).findViewById(2).performClick(); // tab "Karte"
        AppStart.runUntil(() -> false, 500);
        // The map is a child fragment inside the search map fragment, so it is found through that
        // fragment's child manager.
        SupportMapFragment map = (SupportMapFragment) search.getSupportFragmentManager().findFragmentByTag("fragment_search_map")
                .getChildFragmentManager().findFragmentById(R.id.map);
        // Where the map stand-in draws a pin: Web Mercator, 256 px world at zoom 0, 8 dp above the point.
        View surface = map.getView();
        CameraPosition camera = map.getMap().getCameraPosition();
        // The world's width in pixels at the current zoom. At zoom 10, for example, it is 256 ×
        // 1024 = 262144 px.
        double scale = 256 * Math.pow(2, camera.zoom);
        for (Store store : StoreModel.foundStores.getStores()) { // every found store's point is on the map
            // The longitude offset as a share of 360°, times the world width, measured from the
            // centre of the view. A store 0.1° east at zoom 10 lands about 72.8 px right of the
            // centre.
            double x = (Double.parseDouble(store.getLongitudeText()) - camera.target.longitude) / 360 * scale + surface.getWidth() / 2.0;
            // mercY grows towards the south, so this y grows downwards like screen coordinates.
            // The result is measured from the vertical centre of the view.
            double y = (mercY(Double.parseDouble(store.getLatitudeText())) - mercY(camera.target.latitude)) * scale + surface.getHeight() / 2.0;
            assertTrue(store.getName(), x >= 0 && x <= surface.getWidth() && y >= 0 && y <= surface.getHeight());
        }
        // Landeck's pin, the westernmost one, drawn on top of its neighbours.
        StoreSteps.tap(surface, (float) ((10.5637 - camera.target.longitude) / 360 * scale + surface.getWidth() / 2.0),
                (float) ((mercY(47.1397) - mercY(camera.target.latitude)) * scale + surface.getHeight() / 2.0 - 8));
        TextView title = (TextView) surface.findViewById(R.id.info_title);
        // The tap opens Landeck's info window, which holds the title and the subtitle.
        assertEquals("MPREIS Landeck", title.getText().toString());
        assertEquals("Landeck - Malserstraße 60", ((TextView) surface.findViewById(R.id.info_sub_title)).getText().toString());
        ((View) title.getParent().getParent()).performClick(); // the info window
        assertEquals("MPREIS Landeck", text(StoreSteps.follow(search, StoreDetailActivity.class), R.id.store_title));
        assertTrue(surface.isShown()); // the detail's own map leaves the search's map in place
    }

    /**
     * The normalised Web Mercator y: 0 at the top edge, 0.5 at the equator. For 47.28°: sin ≈
     * 0.7347, ln(1.7347 / 0.2653) ≈ 1.878, and 0.5 − 1.878 / 12.566 ≈ 0.3506.
     */
    static double mercY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
