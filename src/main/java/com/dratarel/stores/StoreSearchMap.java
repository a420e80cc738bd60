/*
 * Shows stores from the shared StoreModel as pins on a map and lets the user toggle favourites or
 * open details from a context menu. onCreate builds the map and one overlay only while the session
 * is active. onResume refills that overlay with either the single StoreModel.storeForMap, when
 * oneStoreForMap is set, or every entry in foundStores, and then fits the view around them. The
 * zoom level read in onPause is applied again on the next resume, and onStop clears oneStoreForMap
 * so that flag lasts one visit. showStoreMenu records a pin and opens the context menu for it.
 */
package com.dratarel.stores;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.dratarel.common.model.SessionState;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreItem;
import com.dratarel.stores.locator.StoreListener;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.locator.StoreOverlay;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class StoreSearchMap extends MapActivity implements StoreListener {

    MapView mapView;
    MapController mapController;
    StoreOverlay storeOverlay;
    List overlays;
    /**
     * Pin chosen through showStoreMenu; the context menu builds its entries from it and acts on
     * it.
     */
    StoreItem selectedStore;
    String query = "";
    /**
     * -1 means no zoom has been saved yet, so onResume keeps the zoom that zoomToFit chose.
     */
    int savedZoom=-1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are set up only for an active session; onResume checks the same condition and
        // onPause checks for a null map before these fields are used.
        if (SessionState.isActive()) {
            setContentView(R.layout.googlemaplayout);
            if (getActionBar() != null)
                getActionBar().hide();
            mapView = (MapView) findViewById(R.id.mapView);
            mapView.setBuiltInZoomControls(true);
            mapController = mapView.getController();
            overlays = mapView.getOverlays();
            storeOverlay = new StoreOverlay(getResources().getDrawable(R.drawable.pin),
                    this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SessionState.isActive()) {
            // A single store set for the map takes precedence over the search results.
            if (StoreModel.oneStoreForMap) {
                overlays.clear();
                storeOverlay.clearItems();

                ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
                Store store = StoreModel.storeForMap;
                GeoPoint myPoint = new GeoPoint(store.getLatitude(), store
                        .getLongitude());
                // the same point twice, so that the zoom span is not empty
                points.add(myPoint);
                points.add(myPoint);
                // Pin images are loaded fresh for every item, each one prepared by scaledDrawable.
                StoreItem item = new StoreItem(myPoint, store.getStreet(), "", store
                        .getId(), scaledDrawable(R.drawable.pin),
                        scaledDrawable(R.drawable.pin_active));
                // The pin starts selected when the store is already marked selected in the model,
                // which the context menu treats as a favourite.
                if (store.isSelected()) {
                    item.setSelected(true);
                }
                storeOverlay.addItem(item);

                overlays.add(storeOverlay);

                zoomToFit(points);
            } else if (StoreModel.foundStores != null) {
                overlays.clear();
                storeOverlay.clearItems();

                ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
                for (int i = 0; i < StoreModel.foundStores.getStoreCount(); i++) {
                    Store store = StoreModel.foundStores.getStore(i);
                    GeoPoint myPoint = new GeoPoint(store.getLatitude(), store
                            .getLongitude());
                    points.add(myPoint);

                    StoreItem item = new StoreItem(myPoint, store.getStreet(), "",
                            store.getId(), scaledDrawable(R.drawable.pin),
                            scaledDrawable(R.drawable.pin_active));
                    if (store.isSelected()) {
                        item.setSelected(true);
                    }
                    storeOverlay.addItem(item);
                }

                overlays.add(storeOverlay);

                zoomToFit(points);
            }
            // A zoom kept from onPause overrides the fitted zoom, but the map is still centred on
            // the stores by zoomToFit.
            if (savedZoom!=-1){
                mapController.setZoom(savedZoom);
            }

        }
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            // Remembered so that coming back to this screen does not reset the user's zoom.
            savedZoom=mapView.getZoomLevel();
        }
        super.onPause();
    }



    /**
     * Loads a fresh drawable, gives it bounds of its intrinsic size, then hands it to
     * StoreOverlay.centerDrawable before returning it.
     */
    private Drawable scaledDrawable(int resourceId) {
        Drawable marker = getResources().getDrawable(resourceId);
        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
                .getIntrinsicHeight());
        StoreOverlay.centerDrawable(marker);
        return marker;
    }

    /**
     * Computes the bounding box of the points in microdegrees, zooms to that span and animates to
     * its centre; an empty list returns at once. With two points or fewer, each point widens the
     * box by 2000 on every side. So the same point listed twice at latitude 48000000 ends with
     * minLat 47996000 and maxLat 48004000, a span of 8000 and a centre of 48000000.
     */
    private void zoomToFit(ArrayList<GeoPoint> points) {
        if (points.isEmpty()) {
            return;
        }
        int minLat = Integer.MAX_VALUE;
        int maxLat = Integer.MIN_VALUE;
        int minLong = Integer.MAX_VALUE;
        int maxLong = Integer.MIN_VALUE;
        for (GeoPoint gp : points) {
            String point="point lat = "+gp.getLatitudeE6()+" long ="+gp.getLongitudeE6();
            minLat = Math.min(gp.getLatitudeE6(), minLat);
            minLong = Math.min(gp.getLongitudeE6(), minLong);
            maxLat = Math.max(gp.getLatitudeE6(), maxLat);
            maxLong = Math.max(gp.getLongitudeE6(), maxLong);
            if (points.size()<=2){
                maxLat=maxLat+2000;
                minLat=minLat-2000;
                maxLong=maxLong+2000;
                minLong=minLong-2000;
            }
        }

        mapController.zoomToSpan(Math.abs(minLat - maxLat),
        Math.abs(minLong - maxLong));

        mapController.animateTo(new GeoPoint((maxLat+minLat) / 2,
        (maxLong+minLong) / 2));

    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Centres at zoom level 13 on a position given in degrees, converted to the integer
     * microdegrees that GeoPoint takes: 52.52 becomes 52520000, and the cast truncates toward
     * zero.
     */
    @Override
    public final void onLocation(double latitude, double longitude) {
        mapController.setZoom(13);
        mapController.animateTo(new GeoPoint((int) (latitude * 1000000),
                (int) (longitude * 1000000)));
    }

    /**
     * Ignored while a single store is shown, so that view has no context menu. Otherwise the pin
     * is remembered for onCreateContextMenu and onContextItemSelected before the menu opens.
     */
    public final void showStoreMenu(StoreItem item) {
        if (StoreModel.oneStoreForMap) {
            return;
        }
        this.selectedStore = item;
        registerForContextMenu(mapView);
        openContextMenu(mapView);

    }

    // Create a context menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Item 1 removes or item 2 adds a favourite, depending on the pin's current state, and
        // item 3 opens details. Any exception while building is printed, and the menu keeps
        // whatever was added so far.
        try {
            super.onCreateContextMenu(menu, v, menuInfo);
            menu.setHeaderTitle("Info");

            String item="selected item:"+selectedStore.getId();
            if (selectedStore.isSelected()) {
                menu.add(0, 1, 0, R.string.remove_filial);
            } else {
                menu.add(0, 2, 0, R.string.add_filial);
            }
            menu.add(0, 3, 0, R.string.see_filial_info);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Context menu selection handler
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items 1 and 2 run the same steps. The pin's current state is passed to
        // StoreModel.setFavouriteStore, and if that throws, the store is removed from favourites
        // instead. Then the single map store and the pin are flipped to the opposite state, the
        // map is redrawn, and a toast reports the new state. Any other id, which is 3, opens
        // StoreInfoDetail for this store, and true is always returned so the event is consumed.
        boolean selectOn=false;
        switch (item.getItemId()) {
            case 1:// remove favourite


                selectOn=selectedStore.isSelected();
                try {
                        StoreModel.setFavouriteStore(selectedStore.getId(), selectOn);

                } catch (Exception e) {
                    e.printStackTrace();
                    StoreModel.removeFavourite(this.selectedStore.getId());
                }


                // storeForMap is flipped too, keeping the store shown in single-store mode in step
                // with the pin.
                if (StoreModel.storeForMap!=null){
                    StoreModel.storeForMap.setSelected(!selectOn);
                }

                if (selectOn){
                    selectedStore.setSelected(false);
                } else {
                    selectedStore.setSelected(true);
                }
                // Redraws so the pin shows its new state.
                mapView.invalidate();

                Toast.makeText(this,
                        selectOn? R.string.set_favourite_off: R.string.set_favourite_on, Toast.LENGTH_SHORT).show();
                break;
            case 2: // add favourite
                selectOn=selectedStore.isSelected();
                try {
                        StoreModel.setFavouriteStore(selectedStore.getId(), selectOn);

                } catch (Exception e) {
                    e.printStackTrace();
                    StoreModel.removeFavourite(this.selectedStore.getId());
                }

                if (StoreModel.storeForMap!=null){
                    StoreModel.storeForMap.setSelected(!selectOn);
                }

                if (selectOn){
                    selectedStore.setSelected(false);
                } else {
                    selectedStore.setSelected(true);
                }
                mapView.invalidate();
                Toast.makeText(this,
                        selectOn? R.string.set_favourite_off: R.string.set_favourite_on, Toast.LENGTH_SHORT).show();
                break;
            default:
                // The detail screen reads the store that is selected in StoreModel by this id.
                StoreModel.selectStoreForDetailById(selectedStore.getId());
                Intent intent = new Intent(this, StoreInfoDetail.class);
                startActivity(intent);
                break;
        }
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key the activity finishes, and the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting here means the next visit shows the search results unless a caller sets the
        // flag again.
        StoreModel.oneStoreForMap = false;
    }

    @Override
    public final void onPostalCode(String poststring) {
    }

}
