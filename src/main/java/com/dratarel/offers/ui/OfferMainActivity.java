/*
 * Hosts three offer screens in one container: the flyer grid, the offer list and the article
 * groups. It switches among them by hiding and showing tagged fragments. The tab widget offers
 * only flyers and list; the groups screen is reached through the options menu or the stored view
 * mode, and it hides the tab bar. onCreate starts loading offer data through syncCallback, and
 * onMessage reacts to the numbered replies by chaining further loads, showing errors or restoring
 * the preferred view mode.
 */
package com.dratarel.offers.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.OfferViewMode;
import com.dratarel.common.model.SessionState;
import com.dratarel.offers.ArticleGroupAdapter;
import com.dratarel.offers.webservice.GetFlyersCall;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreGroup;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.VpTabWidget;
import com.dratarel.widgets.TabSelectedListener;

import java.util.ArrayList;
import java.util.Vector;

/** Wrapper-Activity, welcher alle Fragments und deren Navigation beinhaltet */
public class OfferMainActivity extends VpActivity implements TabSelectedListener {

  private static final String FRAGMENT_OFFER_LIST = "fragment_offer_list";
  private static final String FRAGMENT_OFFER_FLYERS = "fragment_offer_flyers";
  private static final String FRAGMENT_OFFER_GROUPS = "fragment_offer_groups";
  /**
   * Tab ids go to the tab widget and come back through onTabSelected; TAB_ID_GROUPS is never added
   * as a tab.
   */
  private static final int TAB_ID_LIST = 2001;
  private static final int TAB_ID_FLYERS = 2002;
  private static final int TAB_ID_GROUPS = 2003;
  /** Zum zurückspringen */
  private int previousTabId = -1;
  /**
   * -1 means no tab has been shown yet; onBackPressed returns to previousTabId only when that is
   * not -1.
   */
  private int currentTabId = -1;
  private int containerId;
  private OfferListFragment listFragment = null;
  private OfferFlyerFragment flyerFragment = null;
  private OfferGroupsFragment groupsFragment = null;
  private static final String LOG_TAG = "OfferMainActivity";
  private String viewMode = null;
  private VpTabWidget tabWidget = null;
  /**
   * Set by selectListAfterGroup and consumed by showTab only when an existing list fragment is
   * shown again, which then calls setCurrentPage.
   */
  private boolean listRefreshPending = false;
  private ArrayList searchResults = null;
  private static final String TEASER_ID_TAG = null;

  @Override
  protected final void applyTitle() {
    setTitleRes(R.string.header_of_main);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!SessionState.isActive()) {
      // Without an active session the whole back stack is popped inclusively and no layout is set,
      // so fields such as tabWidget stay null.
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    } else {
      setContentView(R.layout.offers_main);
      setInnerPadding(0);
      // Gefundene Läden zurücksetzen
      StoreModel.foundStores = null;
      containerId = R.id.offers_container;
      tabWidget = (VpTabWidget) findViewById(R.id.tab_widget);
      // FlyerPager
      tabWidget.addTab(getString(R.string.tab_flyers), TAB_ID_FLYERS);
      // OfferList
      tabWidget.addTab(getString(R.string.tab_offer_list), TAB_ID_LIST);
      tabWidget.setTabSelectedListener(this);
      // The stored view mode must be an OfferViewMode name, because restoreViewMode passes it to
      // valueOf, which throws for any other string.
      viewMode = AppPreferences.getString2(this, OfferViewMode.getPrefKey());
      // On first run the first enum constant is stored as the default and read back, so viewMode
      // is non-null afterward.
      if (viewMode == null) {
        // Standardwert setzen
        AppPreferences.setString(getApplicationContext(), OfferViewMode.getPrefKey(),
            OfferViewMode.values()[0].name());
        viewMode = AppPreferences.getString2(this, OfferViewMode.getPrefKey());
      }
      // A different selected store resets the group, offer and gallery position before reloading
      // retailer and groups; the same store only restarts the group offers.
      if (OffersModel.lastDownloadShopId.equals(StoreModel.storeSelectedFromFavourites.getId()) == false) {
        showProgressDialog();
        // Ausgewählter Laden wurde seit dem letzten Download geändert
        // Artikelgruppe + Artikel laden und danach Flyer laden
        OffersModel.currentGroupId = -1;
        OffersModel.currentOfferId = -1;
        OffersModel.currentGalleryPosition = 0;
        StoreModel.loadRetailerAndAg(this, syncCallback);
      } else {
        OffersModel.startGroupOffers(this, syncCallback);
      }
      listFragment = (OfferListFragment) getSupportFragmentManager().findFragmentByTag(
          FRAGMENT_OFFER_LIST);
      // Fragments restored by tag after recreation are hidden here, so the next showTab decides
      // which one becomes visible.
      if (listFragment != null && listFragment.isDetached() == false) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(listFragment);
        fragmentTransaction.commit();
      }
      flyerFragment = (OfferFlyerFragment) getSupportFragmentManager().findFragmentByTag(
          FRAGMENT_OFFER_FLYERS);
      if (flyerFragment != null && flyerFragment.isDetached() == false) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(flyerFragment);
        fragmentTransaction.commit();
      }
      groupsFragment = (OfferGroupsFragment) getSupportFragmentManager().findFragmentByTag(
          FRAGMENT_OFFER_GROUPS);
      if (groupsFragment != null && groupsFragment.isDetached() == false) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(groupsFragment);
        fragmentTransaction.commit();
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getSupportMenuInflater().inflate(R.menu.menu_offers, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // setIntent makes later getIntent calls see this intent rather than the one that launched the
    // activity.
    setIntent(intent);
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      OffersModel.isSearchResult = true;
      String query = intent.getStringExtra(SearchManager.QUERY);
      if (currentTabId != TAB_ID_LIST) {
        tabWidget.setSelection(TAB_ID_LIST);
      }
      listFragment.showSearchResults(query);
    } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
      OffersModel.isSearchResult = true;
      Uri uri = intent.getData();
      // For a view intent the last path segment of the data URI is taken as the article id, so a
      // path ending in /123 gives 123.
      String articleId = uri.getLastPathSegment();
      // searchResults keeps the result of OffersModel.searchOffers, and the same id is passed to
      // the list as its query.
      searchResults = OffersModel.searchOffers(articleId);
      if (currentTabId != TAB_ID_LIST) {
        tabWidget.setSelection(TAB_ID_LIST);
      }
      listFragment.showSearchResults(articleId);
    }
  }

  @Override
  protected final void onMessage(Message msg) {
    switch (msg.what) {
    // Codes 701, 703 and 713 all show the flyer error message and hide the progress dialog.
    case 701:
      showMessage(getString(R.string.error_offers_flyers));
      hideProgress();
      break;
    case 702:
      // Code 702 sends the flyer request and then narrows the retailer's groups to those that have
      // offers.
      GetFlyersCall getFlyers = new GetFlyersCall(this, syncCallback, RegistrationManager.userName,
          RegistrationManager.password);
      getFlyers.send();
      retainUsedGroups();
      break;
    case 703:
      showMessage(getString(R.string.error_offers_flyers));
      hideProgress();
      break;
    case 704:
      // Code 704 discards the loaded offers before starting the shop offers again.
      OffersModel.clearOffers();
      OffersModel.startShopOffers(this, syncCallback);
      break;
    case 705:
      restoreViewMode();
      break;
    case 706:
      // Code 706 shows the next teaser if there is one; otherwise the stored view mode is
      // restored, the same as code 705.
      if (OffersModel.nextTeaser() != null) {
        TeaserDialogFragment dialog = new TeaserDialogFragment();
        dialog.show(getSupportFragmentManager(), TEASER_ID_TAG);
      } else {
        restoreViewMode();
      }
      break;
    case 118:
      // A group image of OfferGroupsFragment (entry 8) arrived: its rows are built again with it.
      if (groupsFragment != null && groupsFragment.listView != null) {
        ((ArticleGroupAdapter) groupsFragment.listView.getAdapter()).notifyDataSetChanged();
      }
      break;
    case 712:
      hideProgress();
      // Code 712 hides the progress dialog and starts the group offers, the same step onCreate
      // takes for an unchanged store.
      OffersModel.startGroupOffers(this, syncCallback);
      break;
    case 713:
      hideProgress();
      showMessage(getString(R.string.error_offers_flyers));
      break;
    default:
      break;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_offers_search) {
      // Alternative zum drücken des Such-Buttons der App
      onSearchRequested();
    } else if (item.getItemId() == R.id.menu_offers_store_search) {
      // Filialsuche
      Intent intent = new Intent(this, StoreSearchActivity.class);
      startActivity(intent);
    } else if (item.getItemId() == R.id.menu_offers_groups) {
      // Auswahl Artikelgruppen
      showTab(TAB_ID_GROUPS);
    }
    // Every branch falls through to the superclass, whose result is returned.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Without an active session no menu items are changed.
    if (!SessionState.isActive()) {
      return super.onPrepareOptionsMenu(menu);
    }
    // Standard Menü
    if (currentTabId == TAB_ID_LIST) {
      // Each tab sets only the items named in its branch; the groups item is hidden only on the
      // groups tab.
      menu.findItem(R.id.menu_offers_search).setVisible(true);
      menu.findItem(R.id.menu_offers_store_search).setVisible(true);
    } else if (currentTabId == TAB_ID_FLYERS) {
      menu.findItem(R.id.menu_offers_search).setVisible(false);
      menu.findItem(R.id.menu_offers_store_search).setVisible(false);
    } else if (currentTabId == TAB_ID_GROUPS) {
      menu.findItem(R.id.menu_offers_groups).setVisible(false);
      menu.findItem(R.id.menu_offers_search).setVisible(false);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public final void onTabSelected(int tabId) {
    showTab(tabId);
  }

  public final void reloadViewMode() {
    restoreViewMode();
  }

  /** Nach der Artikelgruppenauswahl wird zwingend die Artikelan-Liste angezeigt. */
  public final void selectListAfterGroup() {
    // The flag is set before the tab is selected so that the list fragment refreshes its page when
    // showTab shows it.
    listRefreshPending = true;
    tabWidget.setSelection(TAB_ID_LIST);
  }

  /**
   * Rebuilds the retailer's group list, keeping only groups whose id is a key in
   * OffersModel.offers, in their original order. For groups A, B and C with offers only for A and
   * C, the list becomes A, C; with no offers at all it becomes empty.
   */
  private static void retainUsedGroups() {
    // Es sollen nur Artikelgruppen übrig bleiben,
    // für welche Angebotsgruppen gefunden wurden
    Vector usedGroups = new Vector();
    Vector oldList = StoreModel.currentRetailer.getGroups();
    int size = oldList.size();
    for (int i = 0; i < size; i++) {
      StoreGroup currentGroup = (StoreGroup) oldList.get(i);
      if (OffersModel.offers.containsKey(currentGroup.getId())) {
        usedGroups.add(currentGroup);
      }
    }
    StoreModel.currentRetailer.setGroups(usedGroups);
  }

  @Override
  public void onBackPressed() {
    // On the list tab while searching, back leaves search mode and reloads the offers and groups
    // instead of leaving the activity. On the groups tab it returns to the tab shown before, and
    // otherwise the default back handling applies.
    if (currentTabId == TAB_ID_LIST && listFragment.isSearching()) {
      // back button will reload offers
      OffersModel.isSearchResult = false;
      listFragment.reloadOffers();
      listFragment.initGroups();
    } else if (currentTabId == TAB_ID_GROUPS && previousTabId != -1) {
      showTab(previousTabId);
    } else {
      super.onBackPressed();
    }
  }

  private void restoreViewMode() {
    // valueOf throws IllegalArgumentException if viewMode is not an OfferViewMode name.
    OfferViewMode mode = OfferViewMode.valueOf(viewMode);
    switch (mode) {
    case FLYERS:
      tabWidget.setSelection(TAB_ID_FLYERS);
      break;
    case LIST:
      tabWidget.setSelection(TAB_ID_LIST);
      break;
    case TOPICS:
      // Groups has no tab, so its fragment is shown directly rather than through the tab widget.
      showTab(TAB_ID_GROUPS);
      break;
    default:
      break;
    }
  }

  /** Blendet das Fragment des gewählten Tabs ein und die übrigen aus. */
  private void showTab(int newTabId) {
    // One transaction hides the other two fragments and shows or adds the chosen one, creating it
    // under its tag only when no attached instance exists.
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    switch (newTabId) {
    case TAB_ID_LIST:
      // Liste
      if (currentTabId != newTabId) {
        // hide old
        flyerFragment = (OfferFlyerFragment) getSupportFragmentManager().findFragmentByTag(
            FRAGMENT_OFFER_FLYERS);
        if (flyerFragment != null) {
          fragmentTransaction.hide(flyerFragment);
        }
        groupsFragment = (OfferGroupsFragment) getSupportFragmentManager().findFragmentByTag(
            FRAGMENT_OFFER_GROUPS);
        if (groupsFragment != null) {
          fragmentTransaction.hide(groupsFragment);
        }
        // show new
        tabWidget.setVisibility(View.VISIBLE);
        // Check if fragment exists yet
        listFragment = (OfferListFragment) getSupportFragmentManager().findFragmentByTag(
            FRAGMENT_OFFER_LIST);
        // A missing or detached fragment is replaced by a new instance added under the same tag.
        if (listFragment != null && !listFragment.isDetached()) {
          if (listRefreshPending) {
            listRefreshPending = false;
            listFragment.setCurrentPage();
          }
          fragmentTransaction.show(listFragment);
        } else {
          // Create a new list Fragment
          listFragment = (OfferListFragment) Fragment.instantiate(this,
              OfferListFragment.class.getName());
          fragmentTransaction.add(containerId, listFragment, FRAGMENT_OFFER_LIST);
        }
      }
      setTitleRes(R.string.header_of_main);
      break;
    case TAB_ID_FLYERS:
      // Prospekte
      if (currentTabId != newTabId) {
        // hide old
        listFragment = (OfferListFragment) getSupportFragmentManager().findFragmentByTag(
            FRAGMENT_OFFER_LIST);
        if (listFragment != null) {
          fragmentTransaction.hide(listFragment);
        }
        groupsFragment = (OfferGroupsFragment) getSupportFragmentManager().findFragmentByTag(
            FRAGMENT_OFFER_GROUPS);
        if (groupsFragment != null) {
          fragmentTransaction.hide(groupsFragment);
        }
        // show new
        tabWidget.setVisibility(View.VISIBLE);
        // Check if fragment exists yet
        flyerFragment = (OfferFlyerFragment) getSupportFragmentManager().findFragmentByTag(
            FRAGMENT_OFFER_FLYERS);
        if (flyerFragment != null && !flyerFragment.isDetached()) {
          fragmentTransaction.show(flyerFragment);
        } else {
          // Create a new flyer Fragment
          flyerFragment = (OfferFlyerFragment) Fragment.instantiate(this,
              OfferFlyerFragment.class.getName());
          fragmentTransaction.add(containerId, flyerFragment, FRAGMENT_OFFER_FLYERS);
        }
      }
      setTitleRes(R.string.flyers);
      break;
    case TAB_ID_GROUPS:
      // Artikelgruppen
      if (currentTabId != newTabId) {
        // hide old
        listFragment = (OfferListFragment) getSupportFragmentManager().findFragmentByTag(
            FRAGMENT_OFFER_LIST);
        if (listFragment != null) {
          fragmentTransaction.hide(listFragment);
        }
        flyerFragment = (OfferFlyerFragment) getSupportFragmentManager().findFragmentByTag(
            FRAGMENT_OFFER_FLYERS);
        if (flyerFragment != null) {
          fragmentTransaction.hide(flyerFragment);
        }
        // show new
        tabWidget.setVisibility(View.GONE);
        // Check if fragment exists yet
        groupsFragment = (OfferGroupsFragment) getSupportFragmentManager().findFragmentByTag(
            FRAGMENT_OFFER_GROUPS);
        // The tab bar was hidden above for the groups screen because groups is not one of its
        // tabs; the list and flyer branches make it visible again.
        if (groupsFragment != null && !groupsFragment.isDetached()) {
          fragmentTransaction.show(groupsFragment);
        } else {
          // Create a new groups Fragment
          groupsFragment = (OfferGroupsFragment) Fragment.instantiate(this,
              OfferGroupsFragment.class.getName());
          fragmentTransaction.add(containerId, groupsFragment, FRAGMENT_OFFER_GROUPS);
        }
      }
      setTitleRes(R.string.offer_topics);
      break;
    default:
      break;
    }
    // reserve old item
    previousTabId = currentTabId;
    // previousTabId is overwritten even when the same tab is chosen again, in which case it equals
    // the new tab; the title is also set again though no fragment changes.
    currentTabId = newTabId;
    fragmentTransaction.commit();
    supportInvalidateOptionsMenu();
    // Pending transactions run at once, so a newly added fragment is attached before showTab
    // returns.
    getSupportFragmentManager().executePendingTransactions();
  }
}
