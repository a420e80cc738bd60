/*
 * Tests the older map search (Maps v1 MapView). The helper builds this screen directly with
 * Robolectric instead of opening it through a tile. It waits for the search box to show the
 * position, runs the search and follows to the found list. The two tests go on from there to a
 * store's info screen, one from a list row and the other from a tap on the store overlay of the
 * map.
 */
package com.dratarel.stores;

import static com.dratarel.stores.StoreSteps.choose;
import static com.dratarel.stores.StoreSteps.row;
import static com.dratarel.stores.StoreSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.widget.EditText;
import android.widget.ListView;

import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.locator.StoreOverlay;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The store search with the map (Maps v1): position, found list, stores on the map, store info. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchWithMapTest {

    /** The map search (opened by the "store not found" notice) shows the position; its search lists the stores around it. */
    static StoresFoundActvt searchAroundThePosition() throws Exception {
        // Called only for its setup: the position in Hall and no favourites. Its main activity is
        // not used.
        StoreSteps.start();
        StoreSearchWithMapActivity search = Robolectric.buildActivity(StoreSearchWithMapActivity.class).setup().get();
        EditText box = (EditText) search.findViewById(R.id.store_search_edit);
        // The box text starts with a space, and the comparison is exact.
        assertTrue(AppStart.runUntil(() -> box.getText().toString().equals(" (dein Standort)"), 30000));
        assertEquals(1, ((MapView) search.findViewById(R.id.mapView)).getOverlays().size()); // the position's pin
        search.findViewById(R.id.store_search_button).performClick();
        return StoreSteps.follow(search, StoresFoundActvt.class);
    }

    @Test
    public void theFoundStoresAreListedWithDistanceAndShowTheirInfo() throws Exception {
        StoresFoundActvt found = searchAroundThePosition();
        ListView list = (ListView) found.findViewById(R.id.item_list);
        // Seven stores, nearest first. Here the distance is shown as "0.125 km", while the newer
        // search shows the same store as "125m".
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("MPREIS Hall in Tirol", row(list, 0, R.id.store_title));
        assertEquals("0.125 km", row(list, 0, R.id.store_distance));
        choose(list, 0, 1); // info
        StoreInfoDetail info = StoreSteps.follow(found, StoreInfoDetail.class);
        assertEquals("MPREIS Hall in Tirol", text(info, R.id.store_title));
        assertEquals("Anrufen: +43 5223 56210", text(info, R.id.store_info_contact_phone));
        info.findViewById(R.id.navigate_button).performClick();
        // Navigate starts a geo: intent with the store's coordinates as its query, and the whole
        // data string is compared.
        assertEquals("geo:0,0?q=47.2836,11.5104", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTappedStoreOnTheMapBecomesAFavouriteAndShowsItsInfo() throws Exception {
        StoresFoundActvt found = searchAroundThePosition();
        found.findViewById(R.id.button_map).performClick();
        StoreSearchMap map = StoreSteps.follow(found, StoreSearchMap.class);
        MapView view = (MapView) map.findViewById(R.id.mapView);
        // Overlay 0 is the store overlay after the map opens, with one item for each of the seven
        // found stores.
        assertEquals(7, ((StoreOverlay) view.getOverlays().get(0)).size());
        // GeoPoint takes microdegrees, so these values are 47.489° and 12.066°. The projection
        // turns that point into screen pixels for the tap.
        Point woergl = view.getProjection().toPixels(new GeoPoint(47489000, 12066000), null);
        StoreSteps.tap(view, woergl.x, woergl.y);
        // The menu items carry only an id. The store they act on comes from the tap before.
        map.onContextItemSelected(new RoboMenuItem(2)); // to the favourites
        assertTrue(StoreModel.isFavourite("10006"));
        map.onContextItemSelected(new RoboMenuItem(3)); // store info
        assertEquals("MPREIS Wörgl", text(StoreSteps.follow(map, StoreInfoDetail.class), R.id.store_title));
    }
}
