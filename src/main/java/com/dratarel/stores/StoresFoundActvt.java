/*
 * Lists the stores from the last search in StoreModel.foundStores and requests further pages of 25
 * as the user scrolls to the end. A tap opens details directly for the EDEKA brand; otherwise it
 * opens a three-option dialog whose choice returns through onItemSelected to handleAction.
 * handleAction toggles a favourite, opens StoreInfoDetail, or hands the store's coordinates to a
 * geo intent. Search replies and loaded thumbnails both arrive in onMessage through syncCallback.
 * Leaving by the menu, or returning from any started activity, finishes with result 19.
 */
package com.dratarel.stores;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreFoundAdapter;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.requests.AddFavoriteShopRequest;
import com.dratarel.stores.requests.FindRetailerShopsByCoordinateRequest;
import com.dratarel.stores.requests.FindRetailerShopsRequest;
import com.dratarel.stores.requests.RemoveFavoriteShopRequest;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.ListDialogFragment;
import com.dratarel.widgets.ListSelectionListener;

public class StoresFoundActvt extends VpActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ListSelectionListener {

    private static final int BACK_ID = 0;
    /**
     * Request code given to ListDialogFragment; it comes back in onItemSelected, which acts only
     * on the selection.
     */
    private static final int STORES_LIST_PICKER = 20;
    private static final String STORES_TAG = "stores";
    private static final String LOG_TAG = "StoresFoundActvt";

    ListView storeList;
    StoreFoundAdapter storeAdapter;
    /**
     * List position of the last tapped row; handleAction works on this index.
     */
    int selectedIndex;
    private String yourPositionText = "";

    @Override
    protected final void applyTitle() {
        super.setTitleRes(R.string.header_sm_storesfoundactvt);
    }

    @Override
    public final void onItemSelected(int requestCode, int selection) {
        handleAction(selection);
    }

    /** Favorite/select, view, map */

    private void handleAction(int aSelection) {
        switch (aSelection) {
        case 0:
            // The request is chosen from the current state, removing an existing favourite and
            // adding otherwise, and the local toggle below runs without waiting for the reply.
            boolean faved = StoreModel.foundStores.getStore(selectedIndex).isSelected();
            String shopId = StoreModel.foundStores.getStore(selectedIndex).getId();
            if (faved) {
                new RemoveFavoriteShopRequest(this, syncCallback, RegistrationManager.userName,
                RegistrationManager.password, shopId).scheduleTask();
            } else {
                new AddFavoriteShopRequest(this, syncCallback, RegistrationManager.userName,
                RegistrationManager.password, shopId).scheduleTask();
            }

            // The first visible row is kept so the list can be put back at the same scroll
            // position after the adapter refreshes.
            int pos = storeList.getFirstVisiblePosition();

            // When the model asks for registration, a toggled store with payment or loyalty
            // enabled also opens StorePaymentDetail. Payment wins when both are set, and each path
            // sets its own preference flag first. If the store cannot be found by id, the case
            // ends before the scroll position is restored.
            if (StoreModel.isAskForRegistration()) {
                StoreModel.toggleStoreSelection(selectedIndex);
                storeAdapter.notifyDataSetChanged();

                String aId = StoreModel.getStoreIdAt(selectedIndex);
                Store store = StoreModel.getStoreById(aId);
                if (store == null) {
                    break;
                }

                if (store.isPaymentEnabled()) {
                    AppPreferences.setBoolean(this, "anyStoreHasPaymentFlag",
                        true);
                    Intent i = new Intent(this, StorePaymentDetail.class);
                    i.putExtra("last_store_added_id", shopId);
                    // Whatever this screen returns, onActivityResult then finishes the list.
                    startActivityForResult(i, 0);
                } else if (store.isLoyaltyEnabled()) {
                    AppPreferences.setBoolean(this,
                            "mainScreenCouponingFlag", true);
                    Intent i = new Intent(this, StorePaymentDetail.class);
                    i.putExtra("last_store_added_id", shopId);
                    startActivityForResult(i, 0);
                }

            } else {

                StoreModel.toggleStoreSelection(selectedIndex);
                storeAdapter.notifyDataSetChanged();
            }
            storeList.setSelectionFromTop(pos, 0);
            break;

        case 1:
            StoreModel.selectStoreForDetail(selectedIndex);
            Intent intent1 = new Intent(this, StoreInfoDetail.class);
            startActivity(intent1);
            break;

        case 2:
            StoreModel.selectStoreForDetail(selectedIndex);
            try {
                Store store1 = StoreModel.storeSelectedForDetail;
                String aLng = store1.getLongitudeText();
                String aLat = store1.getLatitudeText();
                // Builds a geo query from the text coordinates, so latitude 52.5 and longitude
                // 13.4 give geo:0,0?q=52.5,13.4. If no app handles it, startActivity throws and a
                // toast is shown instead.
                String uri = String.format("geo:0,0?q=" + aLat + "," + aLng);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
                        .parse(uri));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, R.string.navigation_not_available,
                        Toast.LENGTH_LONG).show();
            }
            break;
        }

    }

    @Override
    protected final void onMessage(Message msg) {
        // The progress dialog is dismissed for every message, thumbnails included. Code 112 is the
        // image message registered in onCreate and only refreshes that row's image. 213 and 505
        // rebuild the list with fromZip false, 515 rebuilds it with fromZip true, and other codes
        // are dropped.
        dismissProgress();
        boolean fromZip;
        switch (msg.what) {

        case 112: {
            ImageRequest r = (ImageRequest) msg.obj;
            r.view.setImageDrawable(r.drawable);
            storeAdapter.notifyDataSetChanged();
            return;
        }

        case 213:
        case 505:
            fromZip = false;
            break;

        case 515:
            fromZip = true;
            break;

        default:
            return;
        }
        hideProgress();
        // A new adapter is built on the updated foundStores, and the list scrolls to storeOffset,
        // which after paging is the first row of the newly loaded page.
        storeAdapter = new StoreFoundAdapter(StoreModel.foundStores, this,
                fromZip);
        storeList.setAdapter(storeAdapter);
        storeList.setSelectionFromTop(StoreModel.storeOffset, 0);
    }

    /** Map */

    public final void openMap() {
       String className = this.getIntent().getComponent().getClassName();
       // When the intent's component names StoreSearchMap, finishing goes back to the map.
       // Otherwise a map of all found stores is opened, with oneStoreForMap cleared so
       // StoreSearchMap does not show a single store.
       if (this.getIntent().getComponent().getClassName().contains(StoreSearchMap.class.getName())){
           this.finish();
       } else {
           StoreModel.oneStoreForMap = false;
           Intent intent = new Intent(this, StoreSearchMap.class);
           this.startActivity(intent);
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Every result, whatever its code, ends this screen with 19, which
        // StoreSearchWithMapActivity turns into 21 for request 18.
        setResult(19);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Paging starts again from the top for the next search.
        StoreModel.storeOffset = 0;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Without an active session the fragment back stack is emptied and no views are created,
        // so fields such as storeList stay null.
        if (!SessionState.isActive()) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            setContentView(R.layout.store_found_list);
            setTitle(R.string.found_stores);

            // Thumbnail size in pixels, rounded, so 48.6 becomes 49 after adding 0.5 and
            // truncating. Images of type 16 at this size and list quality are reported with
            // message code 112, which onMessage handles.
            final int thumbSize = (int) (getResources().getDimension(R.dimen.list_small_thumbnail_size) + 0.5f);
            StoreModel.imageManager.registerEntry(16, "RETAILER_SHOP_IMAGE", thumbSize,
                    thumbSize, StoreModel.imageManager.getListQuality(),
                    112);
            storeList = (ListView) findViewById(R.id.item_list);
            // Without results the list gets no adapter here; onResume ignores the resulting
            // exception.
            if (StoreModel.foundStores != null) {
                storeAdapter = new StoreFoundAdapter(StoreModel.foundStores, this,
                        StoreModel.sFromZip);

                storeList.setAdapter(storeAdapter);
                storeList.setSelection(0);
            }
            storeList.setOnItemClickListener(this);
            storeList.setOnScrollListener(this);
            Button mapButton = (Button) findViewById(R.id.button_map);
            mapButton.setOnClickListener(new StoresFoundClickListener(this));
            yourPositionText = "(" + getResources().getString(R.string.your_position) + ")";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuItem item = menu.add(0, BACK_ID, Menu.NONE, R.string.menu_back);
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        selectedIndex = position;
        final String brand = AppConfig.getBrandName(this);
        // For the EDEKA brand a tap goes straight to the store details without the option dialog.
        final boolean isEdeka = brand.equals("EDEKA");
        if (isEdeka) {
            handleAction(1);

        } else {
            // The option order must match handleAction: 0 toggles the favourite, 1 shows details,
            // 2 navigates.
            String[] listValues = new String[3];
            final boolean isFaved = StoreModel.foundStores.getStore(selectedIndex).isSelected();
            if (isFaved) {
                listValues[0] = getString(R.string.remove_filial);
            } else {
                listValues[0] = getString(R.string.add_filial);
            }
            listValues[1] = getString(R.string.see_filial_info);
            listValues[2] = getString(R.string.navigate_to);

            ListDialogFragment dialog = new ListDialogFragment(this,
                STORES_LIST_PICKER, getString(R.string.please_choose),
                listValues);
            dialog.show(getSupportFragmentManager(), STORES_TAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu choice resets paging, not only back.
        StoreModel.storeOffset = 0;
        switch (item.getItemId()) {
        case BACK_ID:
            setResult(19);
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionState.isActive()) {
            // The image manager reports to this activity's syncCallback while it is in front.
            // notifyDataSetChanged throws when no adapter was created, and that exception is
            // ignored.
            ImageManager.noFile = getResources().getDrawable(R.drawable.empty);
            StoreModel.imageManager.setHandler(syncCallback);
            try {
                storeAdapter.notifyDataSetChanged();
            } catch (NullPointerException ex) {
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Paging runs only when the list holds a nonzero multiple of 25 rows and that count
        // differs from storeOffset, which marks a page already requested. For example, with 25
        // rows, first visible 20 and 5 visible, 20 plus 5 equals 25, so the offset becomes 25 and
        // the next page is requested. If that page brings 12 more, 37 is no multiple of 25 and
        // paging stops; if it brings none, 25 equals the offset and nothing repeats.
        int restValue = totalItemCount % 25;
        if ((restValue != 0 )
        || ( totalItemCount == 0) || (totalItemCount == StoreModel.storeOffset)) {
            return;
        }
        // load the next page once the end of the list is visible
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            StoreModel.storeOffset = totalItemCount;
            showProgress(
                    getString(R.string.progress_title_connecting),
                    getString(R.string.progress_store_searching));
            (StoreModel.storeSearchString.contains(yourPositionText)
                    ? new FindRetailerShopsByCoordinateRequest(this, syncCallback)
                    : new FindRetailerShopsRequest(this, syncCallback)).scheduleTask();

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
