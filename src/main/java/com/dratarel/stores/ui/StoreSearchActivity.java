/*
 * Runs the store search screen: a tab widget switches a list fragment and a map fragment within
 * one container, and query mode swaps the tabs for an auto-complete field. The package-visible
 * fields are shared with the listener classes wired up in onCreate, which save queries, show
 * suggestions and start searches. Search and position requests report through syncCallback, and
 * onMessage fans each result out to the registered StoreMapListeners. The views are looked up only
 * in onCreate's valid-session branch, and the menu handler and listeners rely on them.
 */
package com.dratarel.stores.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.stores.locator.PositionLoader;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.requests.FindRetailerShopsByCoordinateRequest;
import com.dratarel.stores.requests.FindRetailerShopsRequest;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.TabSelectedListener;
import com.dratarel.widgets.VpTabWidget;

import java.util.ArrayList;
import java.util.Iterator;

public class StoreSearchActivity extends VpActivity implements TabSelectedListener {

    /**
     * These tab ids are the ones passed to addTab; onTabSelected matches the same values as the
     * literals 1 and 2.
     */
    private static final int TAB_ID_LIST = 1;
    private static final int TAB_ID_MAP = 2;
    private static final String FRAGMENT_SEARCH_LIST = "fragment_search_list";
    private static final String FRAGMENT_SEARCH_MAP = "fragment_search_map";
    private static final String LOG_TAG = "StoreSearchActivity";
    private static final String TAG = "StoreSearchActivity";
    /**
     * Written by QueryTextWatcher with the field's text after every edit.
     */
    String lastQuery;
    AutoCompleteTextView queryInput;
    RelativeLayout queryContainer;
    /**
     * Kept so LocationTimeoutRunnable can ask whether a position has arrived.
     */
    PositionLoader storeLocator;
    private int containerId;
    private StoreSearchListFragment listFragment;
    private StoreSearchMapFragment mapFragment;
    private Button cancelButton;
    /**
     * Starts at -1, which matches no tab, so the first selection of either tab always builds the
     * fragment transaction.
     */
    private int currentTab;
    /**
     * Holds each StoreMapListener passed to addRefreshable; an instance added twice is notified
     * twice.
     */
    private ArrayList refreshables;
    VpTabWidget tabWidget;

    public StoreSearchActivity() {
        queryContainer = null;
        storeLocator = null;
        containerId = -1;
        listFragment = null;
        mapFragment = null;
        cancelButton = null;
        queryInput = null;
        currentTab = -1;
        lastQuery = null;
        refreshables = new ArrayList();
        tabWidget = null;
    }

    /**
     * When storesFound is true, each listener gets refreshStores(myLocSelected). Otherwise it
     * gets showDefaultView and myLocSelected is ignored. Listeners run in the order they were
     * added.
     */
    private void notifyRefreshables(boolean storesFound, boolean myLocSelected) {
        StoreMapListener listener;
        for (Iterator iterator = refreshables.iterator(); iterator.hasNext(); ) {
            listener = (StoreMapListener) iterator.next();
            if (storesFound)
                listener.refreshStores(myLocSelected);
            else
                listener.showDefaultView();
        }
    }

    @Override
    protected final void applyTitle() {
        showTitle(getString(R.string.header_sm_storesearchactvt));
    }

    @Override
    public final void onMessage(Message message) {
        // Every message hides the progress dialog, including codes not handled below, and each is
        // passed on to super.onMessage afterwards.
        hideProgress();
        switch (message.what) {
            case 213:
                notifyRefreshables(true, false);
                break;
            case 506:
                notifyRefreshables(false, false);
                break;
            case 510:
                // Example: a stored search string "Main" yields "Main(" plus the your_position
                // text plus ")"; QueryFocusListener clears such text when the field gains focus.
                queryInput.setText(StoreModel.storeSearchString + "(" + getString(R.string.your_position) + ")");
                notifyRefreshables(true, true);
                break;
            case 511:
                notifyRefreshables(false, true);
                break;
            case 512:
                showMessage(getString(R.string.store_search_no_location_service));
                break;
            case 515:
                notifyRefreshables(true, true);
                break;
            case 520:
                notifyRefreshables(false, true);
                break;
            default:
                break;
        }
        super.onMessage(message);
    }

    public final void addRefreshable(StoreMapListener listener) {
        refreshables.add(listener);
    }

    @Override
    public final void onTabSelected(int i) {
        // One transaction per call: the other tab's fragment is hidden, not removed, and the
        // chosen one is shown if the manager still holds it under its tag, or instantiated and
        // added otherwise.
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        switch (i) {
            case 1:
                if (currentTab != i) {
                    mapFragment = (StoreSearchMapFragment) getSupportFragmentManager().findFragmentByTag("fragment_search_map");
                    if (mapFragment != null)
                        fragmenttransaction.hide(mapFragment);
                    listFragment = (StoreSearchListFragment) getSupportFragmentManager().findFragmentByTag("fragment_search_list");
                    if (listFragment != null && !listFragment.isDetached())
                        fragmenttransaction.show(listFragment);
                    else {
                        listFragment = (StoreSearchListFragment) Fragment.instantiate(this, StoreSearchListFragment.class.getName());
                        fragmenttransaction.add(containerId, listFragment, "fragment_search_list");
                    }
                }
                break;
            case 2:
                if (currentTab != i) {
                    listFragment = (StoreSearchListFragment) getSupportFragmentManager().findFragmentByTag("fragment_search_list");
                    if (listFragment != null)
                        fragmenttransaction.hide(listFragment);
                    mapFragment = (StoreSearchMapFragment) getSupportFragmentManager().findFragmentByTag("fragment_search_map");
                    if (mapFragment != null && !mapFragment.isDetached())
                        fragmenttransaction.show(mapFragment);
                    else {
                        mapFragment = (StoreSearchMapFragment) Fragment.instantiate(this, StoreSearchMapFragment.class.getName());
                        fragmenttransaction.add(containerId, mapFragment, "fragment_search_map");
                    }
                }
                break;
            default:
                break;
        }
        // An unknown id still becomes currentTab and still leads to the commit and the
        // notification below.
        currentTab = i;
        fragmenttransaction.commit();
        // Executing the commit at once means a fragment that was just added is attached before the
        // listeners are notified.
        getSupportFragmentManager().executePendingTransactions();
        boolean storesFound;
        // Listeners see stores only when a previous search left a non-empty result; after onCreate
        // has cleared foundStores, they get showDefaultView.
        if (StoreModel.foundStores != null && StoreModel.foundStores.getStoreCount() > 0)
            storesFound = true;
        else
            storesFound = false;
        notifyRefreshables(storesFound, false);
    }

    protected final void runSearch(String s) {
        // The term is stored in StoreModel before the request starts; the result comes back as a
        // message to onMessage, where case 510 echoes this term into the field.
        StoreModel.storeSearchString = s;
        (new FindRetailerShopsRequest(this, syncCallback)).execute();
    }

    /**
     * Starts a FindRetailerShopsByCoordinateRequest that reports through syncCallback, as
     * runSearch does.
     */
    public final void loadNearbyStores() {
        (new FindRetailerShopsByCoordinateRequest(this, syncCallback)).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 34 is passed on to this activity's caller, and the activity then
        // finishes; any other result leaves the screen open.
        if (resultCode == 34) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without a valid session the back stack is popped and every view field stays null;
        // onResume checks the session again before notifying.
        if (!SessionState.isValid())
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        else {
            setContentView(R.layout.store_search);
            setInnerPadding(0);
            // Clears the results of an earlier search, so the first tab selection gets storesFound
            // false.
            StoreModel.foundStores = null;
            tabWidget = (VpTabWidget) findViewById(R.id.tab_widget);
            queryContainer = (RelativeLayout) findViewById(R.id.query_container);
            containerId = R.id.stores_container;
            tabWidget.addTab(getString(R.string.tab_list), 1);
            tabWidget.addTab(getString(R.string.tab_map), 2);
            // Registered before setSelection(1), so any callback fired by that selection already
            // reaches onTabSelected.
            tabWidget.setTabSelectedListener(this);
            tabWidget.setSelection(1);
            cancelButton = (Button) findViewById(R.id.button_cancel_query);
            cancelButton.setOnClickListener(new SearchCancelListener(this));
            queryInput = (AutoCompleteTextView) findViewById(R.id.edit_query);
            queryInput.setThreshold(1);
            queryInput.addTextChangedListener(new QueryTextWatcher(this));
            queryInput.setOnEditorActionListener(new QueryEditorActionListener(this));
            queryInput.setOnFocusChangeListener(new QueryFocusListener(this));
            // PositionLoader is given the same syncCallback that the search requests use.
            storeLocator = new PositionLoader(this, syncCallback);
            // The progress dialog shown next is closed either by the first message reaching
            // onMessage or by LocationTimeoutRunnable when no position is known by then.
            syncCallback.postDelayed(new LocationTimeoutRunnable(this), 10000L);
            showProgressDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getSupportMenuInflater().inflate(R.menu.menu_store_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        if (menuitem.getItemId() == R.id.item_store_search_query) {
            // Switches to query mode: tabs GONE, query container VISIBLE.
            // SearchCancelListener reverses this.
            tabWidget.setVisibility(View.GONE);
            queryContainer.setVisibility(View.VISIBLE);
            queryInput.requestFocus();
            // Example: text of length 5 puts the cursor at index 4, before the last character;
            // with 0 or 1 characters the selection is left alone.
            int i = queryInput.getText().toString().length();
            if (i > 1)
                queryInput.setSelection(i - 1);
            // QueryInputRunnable runs 100 ms later on a Handler bound to this thread.
            Handler handler = new Handler();
            handler.postDelayed(new QueryInputRunnable(this), 100L);
        }
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every listener gets refreshStores(false) on each resume with a valid session, whether or
        // not foundStores holds stores.
        if (SessionState.isValid())
            notifyRefreshables(true, false);
    }
}
