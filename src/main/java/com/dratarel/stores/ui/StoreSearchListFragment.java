/*
 * Lists the stores in StoreModel.foundStores and loads them page by page. When the user scrolls to
 * the end of a full page, onScroll records the new offset and schedules the next search request.
 * The hosting StoreSearchActivity later calls refreshStores through StoreMapListener, which
 * rebuilds the adapter and returns to the saved row. A row click stores the tapped store in
 * StoreModel.storeSelectedForDetail and either opens the detail screen or shows an options dialog.
 * The dialog's choice arrives in onItemSelected, which toggles the favourite locally and on the
 * server, opens the store detail, or starts a map view for the store's coordinates. Selection and
 * paging state live in static StoreModel fields shared with the map fragment and detail screen.
 */
package com.dratarel.stores.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.StorePaymentDetail;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreList;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.requests.AddFavoriteShopRequest;
import com.dratarel.stores.requests.FindRetailerShopsByCoordinateRequest;
import com.dratarel.stores.requests.FindRetailerShopsRequest;
import com.dratarel.stores.requests.RemoveFavoriteShopRequest;
import com.dratarel.widgets.ListDialogFragment;
import com.dratarel.widgets.ListSelectionListener;
import com.dratarel.vpmpreis.R;

/**
 * List of found stores, loading further pages while scrolling.
 */
public class StoreSearchListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, StoreMapListener, ListSelectionListener {

  @SuppressWarnings("unused")
  private static final String LOG_TAG = "StoreSearchListFragment";

  private static final String STORES_TAG = "stores";
  /**
   * Dialog id handed to ListDialogFragment; onItemSelected ignores the chooser type it gets back
   * and acts on the position alone.
   */
  private static final int STORES_LIST_PICKER = 20;

  private StoreFoundAdapter adapter = null;
  private ListView storeListView = null;
  /**
   * Set in onCreateView; a search string containing it means the search was for the current
   * position, so the next page is fetched by coordinates.
   */
  private String positionLabel = null;
  /**
   * First visible row when the last page was requested; refreshStores scrolls back to it unless
   * the search starts over.
   */
  private int savedPosition = 0;

  @Override
  public final void onItemSelected( final int chooserType, final int position) {

    // Positions follow the option order built in onItemClick: 0 add or remove favourite, 1 store
    // info, 2 navigation.
    switch (position) {
      case 0:
        // add or remove store to fav
        final boolean storeIsSelected = StoreModel.storeSelectedForDetail.isSelected();
        final String selectedStoreID = StoreModel.storeSelectedForDetail.getId();

        // A selected store is already a favourite, so this choice removes it.
        if (storeIsSelected) {
          // if store is removed - remove directly

          if (StoreModel.getFavouriteCount() == 1) {
            // cannot remove last store from favorites
            ((VpActivity) getActivity()).showMessage(getString(R.string.error_remove_last_store));
            // Returning here skips the request, the local toggle and the list update.
            return;
          }

          // The local toggle below runs right away and does not wait for this request's result.
          new RemoveFavoriteShopRequest(getActivity(), new Handler(), RegistrationManager.userName,
              RegistrationManager.password, selectedStoreID).scheduleTask();

        } else {
          new AddFavoriteShopRequest(getActivity(), new Handler(), RegistrationManager.userName,
              RegistrationManager.password, selectedStoreID).scheduleTask();
        }

        // keep the list position while the adapter is refreshed
        int i = this.storeListView.getFirstVisiblePosition();

        // Removals, and additions while no registration prompt is due, only toggle the store and
        // redraw the list.
        if (!StoreModel.isAskForRegistration() || storeIsSelected) {
          StoreModel.toggleFavourite(StoreModel.storeSelectedForDetail);
          this.adapter.notifyDataSetChanged();

        } else {
          // a store was added while registration asks for it: show the store payment detail
          StoreModel.toggleFavourite(StoreModel.storeSelectedForDetail);

          this.adapter.notifyDataSetChanged();

          // The first match opens the payment detail with the store id: payment-enabled, then
          // loyalty-enabled, each also setting its preference flag, then the brand check, which
          // sets none. A store matching none opens nothing. The activity, not this fragment,
          // receives the result.
          if (StoreModel.storeSelectedForDetail.isPaymentEnabled()) {
            // set if at least one payment enabled store was selected
            AppPreferences.setBoolean(getActivity(), "anyStoreHasPaymentFlag", true);
            final Intent intent = new Intent(getActivity(), StorePaymentDetail.class);
            intent.putExtra("last_store_added_id", selectedStoreID);
            getActivity().startActivityForResult(intent, 0);
          } else if (StoreModel.storeSelectedForDetail.isLoyaltyEnabled()) {

            AppPreferences.setBoolean(getActivity(), "mainScreenCouponingFlag", true);
            final Intent intent = new Intent(getActivity(), StorePaymentDetail.class);
            intent.putExtra("last_store_added_id", selectedStoreID);
            getActivity().startActivityForResult(intent, 0);
          } else if (AppConfig.getBrandName(getActivity()).equals("MPREIS")) {
            // MPREIS
            final Intent intent = new Intent(getActivity(), StorePaymentDetail.class);
            intent.putExtra("last_store_added_id", selectedStoreID);
            getActivity().startActivityForResult(intent, 0);
          }
        }

        // Scrolls back to the row that was first visible before the redraw, placed at the top
        // edge.
        this.storeListView.setSelectionFromTop(i, 0);
        break;
      case 1:
        // see more info about the store
        startActivity(new Intent(getActivity(), StoreDetailActivity.class));
        break;
      case 2:
        // navigate to store
        try {
          final Store detailStore = StoreModel.storeSelectedForDetail;
          // Latitude 47.26 and longitude 11.39 give geo:0,0?q=47.26,11.39, a query for that point.
          final String storeMapAddress = String.format("geo:0,0?q=" + detailStore.getLatitudeText() + "," + detailStore.getLongitudeText());
          // If no app handles the view intent, the exception is caught below and a short message
          // is shown.
          startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(storeMapAddress)));
        } catch (final Exception e) {
          // ifGoogleMaps App not installed on the device
          Toast.makeText(getActivity(), R.string.navigation_not_available, Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        // do nothing
        break;
    }

  }

  @Override
  public final void refreshStores( final boolean myLocSelected) {

    // Without a result list the current adapter stays.
    if (StoreModel.foundStores != null) {
      // A new adapter per refresh also resizes the image cache for the new count.
      this.adapter = new StoreFoundAdapter(StoreModel.foundStores, getActivity());
      this.storeListView.setAdapter(this.adapter);
      // Offset 0 means a new search, so the list goes back to the top; otherwise the row saved in
      // onScroll is kept.
      if (StoreModel.storeOffset == 0) {
        this.savedPosition = 0;
      }
      this.storeListView.setSelection(this.savedPosition);

    }
  }

  @Override
  public final void showDefaultView() {
    Toast.makeText(getActivity(), getString(R.string.error_no_stores_found), Toast.LENGTH_SHORT).show();
    // An empty list replaces any rows from an earlier search.
    this.adapter = new StoreFoundAdapter(new StoreList(), getActivity());
    this.storeListView.setAdapter(this.adapter);
  }

  @Override
  public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.store_search_list, container, false);
    // When finishing or logged out, the list view and its listeners stay unset and only the bare
    // layout is returned.
    if (getActivity().isFinishing() || !SessionState.isLoggedIn()) {
      // nothing to show without a logged in user

    } else {
      this.storeListView = (ListView) root.findViewById(R.id.stores_list);
      // The adapter may still be null here; refreshStores below sets one when results exist.
      this.storeListView.setAdapter(this.adapter);
      this.storeListView.setOnItemClickListener(this);

      // register for store list refreshes
      ((StoreSearchActivity) getActivity()).addRefreshable(this);
      // trigger load
      refreshStores(false);
      // From here on, reaching the end of a full page requests more stores.
      this.storeListView.setOnScrollListener(this);
      this.positionLabel = "(" + getResources().getString(R.string.your_position) + ")";
    }

    return root;
  }

  /**
   * opens the store detail or the dialog with the store options
   */
  @Override
  public void onItemClick( final AdapterView parent, final View convertView, final int position, final long id) {
    // The shared selection is read later by onItemSelected, the detail screen and the map.
    StoreModel.storeSelectedForDetail = StoreModel.foundStores.getStore(position);

    // For one brand a click goes straight to the detail screen, with no options dialog.
    if (AppConfig.getBrandName(getActivity()).equals("EDEKA")) {

      // EDEKA goes straight to the detail view
      startActivity(new Intent(getActivity(), StoreDetailActivity.class));

    } else {

      final ListSelectionListener listListener = this;
      final int listID = STORES_LIST_PICKER;
      final String listTitle = getString(R.string.please_choose);
      final String[] optionAvailable = new String[3];

      // The first option's label follows the favourite state, matching the add or remove branch of
      // onItemSelected case 0.
      if (StoreModel.foundStores.getStore(position).isSelected()) {
        optionAvailable[0] = getString(R.string.remove_filial);
      } else {
        optionAvailable[0] = getString(R.string.add_filial);
      }

      optionAvailable[1] = getString(R.string.see_filial_info);
      optionAvailable[2] = getString(R.string.navigate_to);

      // The chosen position comes back through onItemSelected on this fragment.
      final ListDialogFragment newFragment = new ListDialogFragment(listListener, listID, listTitle, optionAvailable);
      newFragment.show(getChildFragmentManager(), STORES_TAG);
    }
  }

  @Override
  public void onScroll( final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

    // load the next page once the end of a full page is visible
    if (totalItemCount % 25 == 0 && totalItemCount != 0 && totalItemCount != StoreModel.storeOffset && (firstVisibleItem + visibleItemCount) == totalItemCount) {

      // The check above passes only for a nonzero multiple of 25 rows that is not yet the stored
      // offset, with the last row visible. With 50 rows and offset 25, first visible 42 plus 8
      // visible gives 50, so the offset becomes 50 and one request goes out. A count of 60 never
      // passes, which ends paging.
      StoreModel.storeOffset = totalItemCount;
      ((VpActivity) getActivity()).showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_store_searching));

      (StoreModel.storeSearchString.contains(this.positionLabel) ? new FindRetailerShopsByCoordinateRequest(
          getActivity(), ((StoreSearchActivity) getActivity()).syncCallback) : new FindRetailerShopsRequest(
          getActivity(),
          ((StoreSearchActivity) getActivity()).syncCallback)).scheduleTask();
      // refreshStores restores this row after the new page arrives.
      this.savedPosition = firstVisibleItem;
    }

  }

  @Override
  public void onScrollStateChanged( final AbsListView view, final int scrollState) {
    // nothing done yet
  }

}
