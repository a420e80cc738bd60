/*
 * Lets the user search for stores by text or by current position while showing that position on a
 * map. onCreate runs only for an active session. It wraps the layout in the common frame through
 * the overridden setContentView, starts a PositionLoader with the shared SearchResultHandler, and
 * shows a progress dialog. startSearch saves the query, stores it in StoreModel and schedules
 * either a coordinate or a text request on that same handler. showMyPosition draws one pin at
 * myLocation, while showProgress and hideProgress share the single progressDialog and the
 * progressShowing flag.
 */
package com.dratarel.stores;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.dratarel.common.AppConfig;
import com.dratarel.common.HeaderView;
import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.PositionLoader;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.requests.FindRetailerShopsByCoordinateRequest;
import com.dratarel.stores.requests.FindRetailerShopsRequest;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.List;

public class StoreSearchWithMapActivity extends MapActivity {

    private static final String LOG_TAG = "StoreSearchWithMap";
    MapController mapController;
    List overlays;
    /**
     * One handler serves the position loader and both search requests, so all their replies arrive
     * through SearchResultHandler.
     */
    Handler handler = new SearchResultHandler(this);
    /**
     * Set in onCreate to the localised position text in brackets; a query containing it is sent as
     * a coordinate search.
     */
    String yourPositionText = "";

    EditText searchEdit = null;
    private Button searchButton = null;
    private MapView mapView1 = null;
    /**
     * Current position used by showMyPosition; it must be non-null before that call, because
     * zoomToFit reads its coordinates.
     */
    GeoPoint myLocation = null;
    protected Dialog progressDialog;
    protected boolean progressShowing = false;

    /**
     * Cancels and drops the dialog so the next showProgress builds a new one; progressShowing is
     * cleared even when there is no dialog, and exceptions from cancelling are ignored.
     */
    protected final void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            progressShowing = false;

        } catch (Exception e) {
        }
    }

    private String progressTitle;
    private String progressMessage;

    /**
     * Shows a one-button dialog: the no and maybe buttons are hidden, and the yes button gets a
     * DialogDismissClickListener for this dialog. A null title keeps the title that the layout
     * defines.
     */
    protected final void showSimpleDialog(String title, String message) {
        Dialog dlg = new Dialog(this, R.style.DialogEx);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dlg_simple_dialog);
        TextView titleExample = (TextView) dlg.findViewById(R.id.dlg_simple_title);
        if (title != null) {
            titleExample.setText(title);
        }
        VPApp.applyFont((View) titleExample);
        TextView textMessage = (TextView) dlg.findViewById(R.id.dlg_simple_msg);
        textMessage.setText(message);
        VPApp.applyFont((View) textMessage);
        Button yesButton = (Button) dlg.findViewById(R.id.dlg_simple_yes);
        VPApp.applyFont((View) yesButton);
        Button noButton = (Button) dlg.findViewById(R.id.dlg_simple_no);
        Button maybeButton = (Button) dlg.findViewById(R.id.dlg_simple_maybe);
        maybeButton.setVisibility(View.GONE);
        yesButton.setOnClickListener(new DialogDismissClickListener(this, dlg));
        noButton.setVisibility(View.GONE);
        dlg.show();
    }

    // Shows a single pin at the current position
    static void showMyPosition(StoreSearchWithMapActivity activity) {
        // Clearing first drops any earlier pin. With the point listed twice, zoomToFit pads twice,
        // giving a box 8000 microdegrees across around it.
        activity.overlays.clear();
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        points.add(activity.myLocation);
        points.add(activity.myLocation);
        Drawable pin = activity.getResources().getDrawable(R.drawable.mappin);
        SearchOverlay positionOverlay = new SearchOverlay(activity, pin);
        positionOverlay.addItem(new OverlayItem(activity.myLocation, "hexy!", "foxy!"));
        activity.overlays.add(positionOverlay);
        activity.zoomToFit(points);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (SessionState.isActive()) {
            setContentView(R.layout.act_storesearch_with_map);
            TextView aTextView = (TextView) findViewById(R.id.store_search_text);
            VPApp.applyBoldFont(aTextView);

            mapView1 = (MapView) findViewById(R.id.mapView);

            searchButton = (Button) findViewById(R.id.store_search_button);

            searchButton.setOnClickListener(new SearchMapButtonClickListener(this));
            searchEdit = (EditText) findViewById(R.id.store_search_edit);

            yourPositionText = "(" + getResources().getString(R.string.your_position) + ")";

            searchEdit.setOnClickListener(new ClearPositionClickListener(this));

            mapView1.setBuiltInZoomControls(true);
            mapController = mapView1.getController();
            overlays = mapView1.getOverlays();
            // The position lookup starts right away, and the progress dialog shown next stays
            // until hideProgress is called.
            new PositionLoader(this, handler, (byte) 0);
            showProgress(getString(R.string.getting_position), getString(R.string.getting_position));

        }
    }

    /**
     * Same bounding-box fit as in StoreSearchMap. It takes the min and max microdegrees over the
     * points, pads by 2000 per point on each side when there are at most two points, then zooms to
     * the span and animates to the centre. Callers need at least one point; showMyPosition passes
     * two.
     */
    final void zoomToFit(ArrayList<GeoPoint> points) {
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

    /**
     * Reuses the existing dialog, so repeated calls only change its text, and a newly built one
     * cannot be cancelled by the user. A null title or message keeps the text already in the
     * dialog, and exceptions are ignored.
     */
    private void showProgress(String title, String message) {
        this.progressTitle = title;
        this.progressMessage = message;
        try {
            if (progressDialog == null) {
                progressDialog = new Dialog(this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
            }
            TextView aTextView = (TextView) progressDialog.findViewById(R.id.pd_text);
            TextView pdTitle = (TextView) progressDialog.findViewById(R.id.pd_title);
            VPApp.applyFont((View) pdTitle);

            if (this.progressTitle != null) {
                pdTitle.setText(this.progressTitle);
            }
            if (this.progressMessage != null) {
                aTextView.setText(this.progressMessage);
            }
            VPApp.applyFont((View) aTextView);

            progressDialog.show();
            progressShowing = true;

        } catch (Exception e) {
        }

    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * A query that mentions the localised position text P is replaced by the bracketed form, so
     * "shops P" becomes "(P)", and the coordinate request is chosen. Credentials are loaded before
     * the request is scheduled, and StoreModel.storeSearchString keeps the query for later paging
     * in the results list. An empty or blank field only shows a toast.
     */
    public final void startSearch() {
        String searchText = searchEdit.getText().toString().trim();
        if (searchText.contains(getString(R.string.your_position))) {
            searchText = yourPositionText;
        }
        if (searchText.length() > 0) {
            StoreModel.getDbAdapter().saveQuery(searchText);
            RegistrationManager.loadCredentials();
            StoreModel.storeSearchString = searchText;
            showProgress(
                getString(R.string.progress_title_connecting),
                getString(R.string.progress_store_searching));
            (searchText.contains(yourPositionText)
                    ? new FindRetailerShopsByCoordinateRequest(this, handler)
                    : new FindRetailerShopsRequest(this, handler)).scheduleTask();
        } else {
            Toast.makeText(this, getString(R.string.empty_search_string),
                Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only result 19 for request 18 is passed on, as 21, closing this screen too;
      // StoresFoundActvt finishes with 19 when left through its menu or after any result.
      if (requestCode==18 && resultCode == 19){
         setResult(21);
         finish();

      }
    }

    /**
     * Inflates the given layout inside the innerBox of the shared act_vpcommon frame, installs the
     * frame and sets the header title, so every layout set here gets this frame.
     */
    @Override
    public void setContentView(int layoutId) {
        View masterView = View.inflate(this, R.layout.act_vpcommon, null);
        View innerBox = masterView.findViewById(R.id.innerBox);
        if (innerBox instanceof ViewGroup) {
            ViewGroup innerViewGroup = (ViewGroup) innerBox;
            View.inflate(this, layoutId, innerViewGroup);
        }
        super.setContentView(masterView);

        String activityTitle = getString(R.string.header_sm_storesearchactvt);
        setTitle(activityTitle);
        HeaderView header = (HeaderView) findViewById(R.id.header);
        header.setTitle(R.string.header_sm_storesearchactvt);

        // -1 means no padding; otherwise the value is in dp, converted to pixels with rounding, so
        // 8 at density 1.33 gives 10.64 plus 0.5, truncated to 11.
        int borderWidth = AppConfig.getPadding(getApplicationContext());
        if (borderWidth != -1) {
            View innerBox1 = findViewById(R.id.innerBox);
            float scale = getResources().getDisplayMetrics().density;
            int paddingPixel = (int) (borderWidth * scale + 0.5f);
            innerBox1.setPadding(paddingPixel, paddingPixel,
            paddingPixel, paddingPixel);
        }

        VPApp.applyFont(masterView);
    }
}
