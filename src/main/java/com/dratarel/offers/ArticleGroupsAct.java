/*
 * Shows the current retailer's article groups in a list and lets the user jump to other offer
 * screens. onResume points the offers image manager at syncCallback. It then either starts an
 * offers download under a progress dialog or builds the list at once. onMessage completes the
 * download path on message 702 and refreshes the list on 118, the reply code registered for its
 * images in onCreate. Navigation keeps one offers screen in the static OffersModel.prevActivity,
 * finishing the previous one before recording this one. Store search comes back through request
 * code 17.
 */
package com.dratarel.offers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.stores.StoreSearchWithMapActivity;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.R;

import java.util.Vector;

public class ArticleGroupsAct extends VpActivity {

  private ListView offerList;
  private ArticleGroupAdapter adapter;

  /*------------------------------------------------------*\
   |*						Overrides						*|
   \*------------------------------------------------------*/

  @Override
  protected final void applyTitle() {
    super.setTitleRes(R.string.offer_topics);
  }

  @Override
  protected final void onMessage(Message msg) {
    switch (msg.what) {
    case 702:
      hideProgress();
      OffersModel.markOffersDownloaded();
      loadArticleGroups();
      break;

    // Reply code passed to registerEntry in onCreate; the list only redraws once an adapter
    // exists.
    case 118:
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
      break;

    default:
      break;
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only result code 21 from the store search started with request 17 closes both screens.
    if (requestCode == 17 && resultCode != 22 && resultCode == 21) {
      // close the previous offers activity and this one
      if (OffersModel.prevActivity != null) {
        OffersModel.prevActivity.finish();
      }
      finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without an active session the back stack is cleared and no view or image entry is set up;
    // onResume repeats the same session check.
    if (!SessionState.isActive()) {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    else {

      OffersModel.initialize(this);

      setContentView(R.layout.act_article_groups);

      offerList = (ListView) this.findViewById(R.id.offer_topics_list);

      // This is the pixel width of the screen: 480 px at any density gives 480.
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      float dpWidth = metrics.widthPixels;
      dpWidth += 0.5f;

      // Registers entry 8 with the screen width and height 0, and with 118 as its message code,
      // which onMessage handles by refreshing the adapter.
      OffersModel.getImageManager(this.getApplicationContext()).registerEntry(8,
          "RETAILER_OFFER_GROUP_IMAGE", 0, (int) dpWidth,
          OffersModel.getImageManager(this.getApplicationContext()).getDetailQuality(), 118);
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = new MenuInflater(this);
    inflater.inflate(R.menu.menu_offers, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // A null activity means the item is not handled here and is passed to the superclass.
    Class<?> activity = null;
    boolean returnval;
    boolean forResult = false;

    switch (item.getItemId()) {
    case R.id.menu_offers_list:
      activity = OffersMain.class;
      break;
    // The groups item is this screen itself, so nothing starts; onPrepareOptionsMenu also hides
    // it.
    case R.id.menu_offers_groups:
      break;
    case R.id.menu_offers_flyers:
      activity = FlyersAct.class;
      break;
    case R.id.menu_offers_search:
      onSearchRequested();
      break;
    case R.id.menu_offers_store_search:
      // Brand "TSG" gets the map-based store search; forResult sends either one with request code
      // 17 so onActivityResult can close both screens.
      if (AppConfig.getBrandName(this).equals("TSG")) {
        activity = StoreSearchWithMapActivity.class;
      }
      else {
        activity = StoreSearchActivity.class;
      }

      forResult = true;
      break;

    default:
      break;
    }

    if (activity != null) {
      // The previously recorded offers screen is finished first, so only one stays below the new
      // one, and then this one is recorded.
      if (OffersModel.prevActivity != null) {
        OffersModel.prevActivity.finish();
      }

      OffersModel.prevActivity = this;

      if (forResult) {
        startActivityForResult(new Intent(this, activity), 17);
      }
      else {
        startActivity(new Intent(this, activity));
      }
      returnval = true;
    }
    else {
      returnval = super.onOptionsItemSelected(item);
    }

    return returnval;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    menu.findItem(R.id.menu_offers_groups).setVisible(false);
    menu.findItem(R.id.menu_offers_search).setVisible(false);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onResume() {

    super.onResume();

    if (SessionState.isActive()) {

      ImageManager.noFile = null;

      // Image replies now go to syncCallback, the same handler passed to the offers download.
      OffersModel.getImageManager(getApplicationContext()).setHandler(syncCallback);

      // With no offers yet, the list is built later by the 702 case of onMessage, which also hides
      // this dialog.
      if (OffersModel.hasNoOffers()) {
        OffersModel.startShopOffers(this, syncCallback);
        showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_offer_groups));
      }
      else {
        loadArticleGroups();
      }

      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }

    }

  }

  @Override
  protected void onDestroy() {
    // Clears the shared reference only if it still points here, so a newer screen's entry
    // survives.
    if (OffersModel.prevActivity == this) {
      OffersModel.prevActivity = null;
    }
    super.onDestroy();
  }

  /*------------------------------------------------------*\
   |*						Interne Methoden				*|
  \*------------------------------------------------------*/

  private void loadArticleGroups() {

    final Vector<?> menue = StoreModel.currentRetailer.getGroups();

    // An adapter is created only for a non-empty group list; otherwise the list stays empty and
    // message 118 does nothing.
    if (menue != null && menue.size() > 0) {
      adapter = new ArticleGroupAdapter(this);
      offerList.setAdapter(adapter);
      offerList.setOnItemClickListener(new ArticleGroupClickListener(this));
    }

  }

}
