/*
 * Lists a retailer's offers one group at a time, with a group pager and left/right arrows to step
 * between groups, and switches to a flat result list when started or re-delivered with a search or
 * view intent. onCreate registers image sizes and narrows the retailer's groups to those that have
 * offers. onResume either rebuilds the screen from offers OffersModel already holds for the
 * selected store, or shows progress and starts a download through loadOffers. The download, the
 * pager and the image manager are all given syncCallback, and onMessage reacts to their loaded,
 * page-selected and image codes by keeping the static OffersModel selection (gallery position,
 * group id, list position) in step and refreshing the list through updateGroupSelection and
 * fillOffers. A non-null searchQuery marks search mode, mirrored in OffersModel.isSearchResult,
 * which decides whether list positions index searchResults or the model's offers.
 */
package com.dratarel.offers;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.ReadStateTracker;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.offers.model.Offer;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.stores.locator.StoreGroup;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Shows the offers of the currently selected retailer.
 */
public class OffersMain extends VpActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {
	private final static String LOG_TAG = "OffersMain";
	private ListView offerList;
	private View leftButton;
	private View rightButton;
	private View emptyView;
	/**
	 * Index positions of the pager are positions in groups, and the same values are kept in
	 * OffersModel.currentGalleryPosition.
	 */
	private GroupPager groupPager;
	/**
	 * Set when a search result is opened, so the onPause that follows keeps search mode instead of
	 * resetting it; cleared again at the end of every onPause.
	 */
	private boolean returnedFromDetail;
	private MenuState menuState;
	/**
	 * Result of the last OffersModel.searchOffers call; context menu and item clicks index it by
	 * list position while in search mode.
	 */
	private ArrayList searchResults;
	/**
	 * Retailer groups narrowed to those with an entry in OffersModel.offers, so each pager page
	 * has offers to show.
	 */
	private Vector groups;
	/**
	 * Non-null means search mode; fillOffers uses it to choose between search results and the
	 * current group's offers.
	 */
	private String searchQuery;
	/**
	 * Gallery position saved in onCreate when the store changed, applied by loadOffers after it
	 * clears the old offers; -1 means none.
	 */
	private int pendingGalleryPosition;

	public OffersMain() {
		groupPager = null;
		returnedFromDetail = false;
		menuState = MenuState.MENU_STATE_INIT;
		searchResults = null;
		groups = null;
		searchQuery = null;
		pendingGalleryPosition = -1;
	}

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_of_main);
	}

	/**
	 * Needs OffersModel.currentGalleryPosition to be a valid index into groups, since it is read
	 * without a range check when the group id is taken. With a single group the pager and both
	 * arrows are hidden; otherwise the pager page is only set for positions from 1 to
	 * groups.size() - 1.
	 */
	private void updateGroupSelection() {

		int current_pos = OffersModel.currentGalleryPosition;

		Vector groups_t = StoreModel.currentRetailer.getGroups();
		if (groups_t != null && groups_t.size() > 0) {
			if (groups_t.size() == 1) {
				groupPager.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
				leftButton.setVisibility(View.GONE);
			} else {
				if (current_pos > 0 && current_pos < groups.size()) {
					groupPager.setSelectedPage(current_pos);
				}
			}
		}

		OffersModel.currentGroupId = ((StoreGroup) groups.get(current_pos)).getId();

		// The group id must be set before this call and before fillOffers, which both work on the
		// currently selected group.
		OffersModel.startFavouriteOffers(this);

		fillOffers();

	}

	/**
	 * Loads the articles of the group and displays them.
	 */
	private void fillOffers() {

		// In search mode the list shows the matches for the query across the model instead of one
		// group.
		if (searchQuery != null) {


			searchResults = OffersModel.searchOffers(searchQuery);
			// No match: leave search mode and fall back to the group view. searchQuery is cleared
			// before updateGroupSelection, so the fillOffers it calls takes the group branch and
			// does not loop back here.
			if (searchResults == null || searchResults.size() <= 0) {

				searchQuery = null;
				OffersModel.isSearchResult = false;

				// The pager and arrows are only useful when there is more than one group to step
				// between.
				if (groups != null && groups.size() > 1) {
					groupPager.setVisibility(View.VISIBLE);
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.VISIBLE);
				} else {
					groupPager.setVisibility(View.GONE);
					leftButton.setVisibility(View.GONE);
					rightButton.setVisibility(View.GONE);
				}

				updateGroupSelection();

				Toast.makeText(this, getResources().getString(R.string.offer_not_found), Toast.LENGTH_SHORT).show();

			} else {


				OfferListAdapter adapter = new OfferListAdapter(this, searchResults);

				// no group pager in search mode
				groupPager.setVisibility(View.GONE);
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);

				offerList.setAdapter(adapter);
				offerList.setOnItemSelectedListener(this);
				offerList.setOnItemClickListener(this);
				offerList.setEmptyView(findViewById(R.id.main_empty));
			}
		} else {
			// Offers are kept in a map keyed by group id; the current gallery position picks the
			// group whose vector is shown.
			Vector offers = (Vector) OffersModel.offers.get((((StoreGroup) groups.get(OffersModel.currentGalleryPosition))
					.getId()));

			// When the group has no offers, the adapter set earlier stays in place.
			if (offers != null && offers.size() > 0) {

				Iterator it = offers.iterator();
				while (it.hasNext()) {
					Offer o = (Offer) it.next();
					// Each displayed offer is recorded as read under its id as a string, e.g. id
					// 42 is stored as "42".
					ReadStateTracker.markOfferRead(this, "" + o.getId());
				}

				OfferListAdapter adapter = new OfferListAdapter(this, offers);
				emptyView.setVisibility(View.GONE);
				offerList.setAdapter(adapter);
				offerList.setEmptyView(findViewById(R.id.main_empty));
			}
		}

		// Reached on every path, so a progress dialog shown by onResume is closed once the list is
		// filled.
		hideProgress();
	}

	/**
	 * Loads the article groups of the shop and the offers if necessary.
	 */
	private void loadOffers() {

		// Offers already downloaded for the store selected from favourites are reused and nothing
		// is started.
		if (OffersModel.offersDownloaded) {
			if (OffersModel.lastDownloadShopId.equals((StoreModel.storeSelectedFromFavourites).getId())) {
				return;
			} else {
				// A different store: drop the old offers, then restore a gallery position kept by
				// onCreate.
				OffersModel.clearOffers();
				if (pendingGalleryPosition != -1) {
					OffersModel.currentGalleryPosition = pendingGalleryPosition;
				}
			}
		}

		// Passes syncCallback, the same handler given to the group pager and the image manager.
		OffersModel.startShopOffers(this, syncCallback);
	}

	@Override
	public final void onMessage(Message msg) {


		switch (msg.what) {

		// shop offers loaded
		case 702:

			// An empty offers map means the shop has nothing to show; the else branch hides the
			// whole layout and shows the empty text instead.
			if (!OffersModel.offers.isEmpty()) {

				// Marks the download done so later loadOffers calls for the same shop return
				// early.
				OffersModel.markOffersDownloaded();
				groups = StoreModel.currentRetailer.getGroups();
				// keep only the groups that have offers
				Vector usedGroups = new Vector();

				// Same narrowing as in onCreate and onResume, rebuilt here because the offers map
				// has just been filled.
				Iterator it = groups.iterator();
				while (it.hasNext()) {
					StoreGroup group = (StoreGroup) it.next();
					if (OffersModel.offers.containsKey(group.getId())) {
						usedGroups.add(group);
					}
				}
				OffersModel.pruneRetailers();
				groups = usedGroups;
				groupPager.setGroups(groups);

				// Requires the stored gallery position to be in range for the narrowed groups,
				// e.g. position 2 needs at least three groups with offers.
				OffersModel.currentGroupId = ((StoreGroup) groups.get(OffersModel.currentGalleryPosition)).getId();
				updateGroupSelection();

			} else {
				RelativeLayout r = (RelativeLayout) this.findViewById(R.id.offers_main_layout);
				r.setVisibility(View.GONE);
				TextView tv = (TextView) findViewById(R.id.offers_empty);
				tv.setVisibility(View.VISIBLE);
				hideProgress();
			}
			break;

		// page selected in the group pager
		case 25:

			Bundle b = msg.getData();
			// The page index sent by the pager under the key "selectedPage".
			int p = b.getInt("selectedPage");


			OffersModel.currentGalleryPosition = p;
			OffersModel.currentGroupId = ((StoreGroup) groups.get(p)).getId();
			OffersModel.startFavouriteOffers(this);

			// Arrows become INVISIBLE rather than GONE at the ends, keeping their layout space;
			// with 4 groups, page 0 hides the left arrow and page 3 hides the right.
			if (p == 0) {
				leftButton.setVisibility(View.INVISIBLE);
			} else {
				leftButton.setVisibility(View.VISIBLE);
			}

			if (p == groups.size() - 1) {
				rightButton.setVisibility(View.INVISIBLE);
			} else {
				rightButton.setVisibility(View.VISIBLE);
			}

			fillOffers();
			break;

		case 704: {
			// Afterwards loadOffers either reuses offers for the same shop or clears them and
			// downloads again.
			OffersModel.noOp();
			loadOffers();
			break;
		}

		// show the options menu
		case 709: {
			this.openOptionsMenu();
			break;
		}

		// list image loaded
		case 117: {
			// Delivered for image entry 6, registered in onCreate with 117 as its last argument;
			// the request carries the target view and the decoded drawable.
			ImageRequest request = (ImageRequest) msg.obj;

			request.view.setImageDrawable(request.drawable);
			break;
		}

		// group tab image loaded
		case 118: {
			ImageRequest request = (ImageRequest) msg.obj;
			if (request != null) {
				// The request path of a group image is parsed as the group tab's integer tag; a
				// non-numeric path would make parseInt throw.
				int imageId = Integer.parseInt(request.path);
				Integer ii = new Integer(imageId);

				TextView tv_t = groupPager.findTabByTag(ii);

				if (tv_t != null) {
					tv_t.setBackgroundDrawable(request.drawable);
					// The label is cleared so the loaded image replaces the text on the tab.
					tv_t.setText("");
				}

			}
			break;
		}

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 17 is the request code used when the store search is started from the options menu.
		if (requestCode == 17) {
			if (resultCode == 22) {
				// nothing to do
			} else if (resultCode == 21) {
				if (OffersModel.prevActivity != null) {
					OffersModel.prevActivity.finish();
				}
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only asks the pager to move one page; currentGalleryPosition is not changed here, and the
	 * arrows are hidden at the ends, which keeps the requested page within range.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btn_group_left) {
			groupPager.setSelectedPage(OffersModel.currentGalleryPosition - 1);
		} else if (v.getId() == R.id.btn_group_right) {
			groupPager.setSelectedPage(OffersModel.currentGalleryPosition + 1);
		}

	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId()) {

		case R.id.context_offers_list_detail:
			// Forwards to onItemClick through the list, so opening details takes the same path as
			// a tap.
			offerList.performItemClick(info.targetView, info.position, info.id);
			return true;

		case R.id.context_offers_list_shopping_list:

			Offer offer;
			// The long-pressed row indexes searchResults in search mode and the model's current
			// offers otherwise.
			if (OffersModel.isSearchResult) {
				offer = (Offer) searchResults.get(info.position);
			} else {
				offer = OffersModel.getOfferAt(info.position);
			}

			// Toggles shopping-list membership and updates only the marker in the pressed row,
			// without rebuilding the adapter.
			if (offer.isListed()) {
				OffersModel.removeOfferFromList(offer);

				info.targetView.findViewById(R.id.item_in_shopping_list).setVisibility(View.INVISIBLE);
			} else {
				OffersModel.addOfferToList(offer);

				info.targetView.findViewById(R.id.item_in_shopping_list).setVisibility(View.VISIBLE);
			}
			return true;

		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an active session the back stack is cleared and none of the views or fields
		// below are set up.
		if (!SessionState.isSessionActive()) {
			getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}

		OffersModel.initialize(this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 47.6 becomes 48.
		int listThumbDimension = (int) (getResources().getDimension(R.dimen.list_thumbnail_size) + 0.5f);

		// Entries 6, 7 and 8 tie an image key and target size to the message code (last argument)
		// sent when an image is ready; 117 and 118 are handled in onMessage.
		OffersModel.getImageManager(this.getApplicationContext()).registerEntry(6,
				"RETAILER_OFFER_IMAGE", listThumbDimension, listThumbDimension,
				OffersModel.getImageManager(this.getApplicationContext()).getListQuality(), 117);

		// The detail size follows the screen, e.g. 1280 by 720 pixels gives 640 and 576.
		OffersModel.getImageManager(this.getApplicationContext()).registerEntry(7,
				"RETAILER_OFFER_IMAGE", (int) (metrics.heightPixels / 2.0),
				(int) (metrics.widthPixels * 4.0 / 5.0),
				OffersModel.getImageManager(this.getApplicationContext()).getDetailQuality(),
				119);

		OffersModel.getImageManager(this.getApplicationContext()).registerEntry(8,
				"RETAILER_OFFER_GROUP_IMAGE", 0, metrics.widthPixels,
				OffersModel.getImageManager(this.getApplicationContext()).getDetailQuality(),
				118);

		setContentView(R.layout.act_main); // So it can inflate group pager onto
											// screen

		groups = StoreModel.currentRetailer.getGroups();
		// keep only the groups that have offers
		Vector usedGroups = new Vector();

		Iterator it = groups.iterator();
		while (it.hasNext()) {
			StoreGroup group = (StoreGroup) it.next();
			if (OffersModel.offers.containsKey(group.getId())) {
				usedGroups.add(group);
			}
		}
		groups = usedGroups;

		groupPager = (GroupPager) findViewById(R.id.group_pager);
		groupPager.setMainHandler(syncCallback);

		Intent intent = getIntent();

		offerList = (ListView) findViewById(R.id.main_list);

		// The context menu is registered for every brand except one.
		if (!AppConfig.getBrandName(this).equals("TSG")) {
			registerForContextMenu(offerList);
		}

		offerList.setOnItemClickListener(this);
		offerList.setOnItemSelectedListener(this);

		// -1 means no gallery position was chosen before, so the first group is used.
		if (OffersModel.currentGalleryPosition != -1) {
			// The stored position belongs to a different store; the old offers are discarded.
			if (!OffersModel.lastDownloadShopId.equals((StoreModel.storeSelectedFromFavourites).getId())) {
				// preset selection does not match the shop selection
				OffersModel.clearOffers();

				// keep the gallery position unless coming from the article groups
				if (OffersModel.prevActivity != null
						&& !OffersModel.prevActivity.getClass().equals(ArticleGroupsAct.class)) {
					// Kept aside and applied in loadOffers after it clears the offers again.
					pendingGalleryPosition = OffersModel.currentGalleryPosition;
				} else {
					OffersModel.currentGalleryPosition = 0;
				}
			}
		} else {
			OffersModel.currentGalleryPosition = 0;
		}

		leftButton = (ImageView) findViewById(R.id.btn_group_left);

		if (OffersModel.currentGalleryPosition == 0) {
			leftButton.setVisibility(View.INVISIBLE);
		}

		leftButton.setOnClickListener(this);
		rightButton = (ImageView) findViewById(R.id.btn_group_right);
		rightButton.setOnClickListener(this);

		emptyView = findViewById(R.id.offers_empty);

		// A search intent shows results at once; a view intent below only sets the query, which is
		// used when updateGroupSelection next fills the list.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

			searchQuery = intent.getStringExtra(SearchManager.QUERY);


			groupPager.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);

			OffersModel.isSearchResult = true;
			fillOffers();

		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {

			Uri uri = intent.getData();
			// A view intent without data gives an empty query string instead of null, so search
			// mode is still entered.
			searchQuery = uri == null ? "" : uri.getLastPathSegment();
			OffersModel.isSearchResult = true;
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.context_offers_list, menu);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Item 1 of the inflated menu is the shopping-list toggle; its title follows the offer's
		// current listed state.
		MenuItem item = menu.getItem(1);

		if (OffersModel.isSearchResult) {
			Offer offer = (Offer) searchResults.get(info.position);

			item.setTitle(offer.isListed() ? R.string.remove_from_shopping_list : R.string.add_to_shopping_list);
		} else {

			Offer offer = OffersModel.getOfferAt(info.position);
			item.setTitle(offer.isListed() ? R.string.remove_from_shopping_list : R.string.add_to_shopping_list);
		}

		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionsMenu) {
		com.actionbarsherlock.view.MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.menu_offers, optionsMenu);
		return super.onCreateOptionsMenu(optionsMenu);
	}

	public void onItemClick(AdapterView a, View v, int position, long id) {

		// In search mode the chosen offer is handed over directly; otherwise the position is
		// stored so the detail pager can look it up in the model.
		if (OffersModel.isSearchResult) {
			returnedFromDetail = true;
			OffersModel.selectedOffer = (Offer) searchResults.get(position);
		} else {
			OffersModel.currentListPosition = position;
			OffersModel.currentListPosition = position;
			OffersModel.setCurrentOfferPos(position);
		}

		// returnedFromDetail set above keeps search mode through the onPause this launch causes.
		Intent intent = new Intent(this, OfferDetailPager.class);
		startActivity(intent);

	}

	public void onItemSelected(AdapterView adapterView, View view, int position, long id) {


		// For the offer list the id is treated as an offset from the first visible row, e.g. first
		// visible 10 and id 3 give position 13.
		if (adapterView == offerList) {
			int firstItem = offerList.getFirstVisiblePosition();
			int startIndex = firstItem + (int) id;
			OffersModel.currentListPosition = startIndex;
			OffersModel.setCurrentOfferPos(OffersModel.currentListPosition);

		} else {
			// Any other adapter view selects a group: its id becomes the current group id and its
			// position the gallery position.
			OffersModel.currentGroupId = (int) id;
			OffersModel.currentGalleryPosition = position;

			fillOffers();

			OffersModel.startFavouriteOffers(this);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyCodeHandled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// check if exiting search mode
			if (searchQuery != null) {
				Intent intent = getIntent();
				if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
					// The query extra of the stored intent is replaced by an empty string.
					intent.removeExtra(SearchManager.QUERY);
					intent.putExtra(SearchManager.QUERY, "");
				}
				searchQuery = null;
				OffersModel.isSearchResult = false;
				groupPager.setVisibility(View.VISIBLE);
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				updateGroupSelection();
				keyCodeHandled = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			// The menu key resets menuState from its second state to the initial one.
			if (menuState == MenuState.MENU_STATE_SECOND) {
				menuState = MenuState.MENU_STATE_INIT;
			}
		}
		if (!keyCodeHandled) {
			keyCodeHandled = super.onKeyDown(keyCode, event);
		}

		return keyCodeHandled;
	}

	@Override
	protected void onNewIntent(Intent newIntent) {

		// Stored so later getIntent calls, such as in onKeyDown, see the new intent.
		setIntent(newIntent);

		if (Intent.ACTION_SEARCH.equals(newIntent.getAction())) {

			searchQuery = newIntent.getStringExtra(SearchManager.QUERY);
			OffersModel.isSearchResult = true;
			groupPager.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			// Runs the new query, since updateGroupSelection ends in fillOffers, which reads
			// searchQuery.
			updateGroupSelection();

		} else if (Intent.ACTION_VIEW.equals(newIntent.getAction())) {
			OffersModel.isSearchResult = true;
			groupPager.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			searchQuery = newIntent.getData().getLastPathSegment();
			updateGroupSelection();

		}

	}

	public void onNothingSelected(AdapterView adapterverView) {
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean itemHandled = false;
		Class<?> activityClass = null;

		boolean expectsResult = false;

		switch (item.getItemId()) {

		case R.id.menu_offers_groups: {
			activityClass = ArticleGroupsAct.class;
			break;
		}

		case R.id.menu_offers_store_search: {
			expectsResult = true;

			activityClass = StoreSearchActivity.class;
			break;
		}

		case R.id.menu_offers_search: {
			// Search sets no activity class, so the result comes from the superclass.
			onSearchRequested();
			break;
		}

		case R.id.menu_offers_flyers: {
			activityClass = FlyersAct.class;
			break;
		}
		}

		if (activityClass != null) {

			itemHandled = true;

			// Only one activity is recorded in OffersModel.prevActivity: the earlier one is
			// finished and this one takes its place before the next screen starts.
			Activity prevActivity = OffersModel.prevActivity;
			if (prevActivity != null) {
				prevActivity.finish();
			}

			OffersModel.prevActivity = this;

			if (expectsResult) {
				Intent intent = new Intent(this, activityClass);
				startActivityForResult(intent, 17);
			} else {
				startActivity(new Intent(this, activityClass));
			}

		} else {
			itemHandled = super.onOptionsItemSelected(item);
		}
		return itemHandled;

	}

	protected void onPause() {
		((SearchManager) getSystemService(Context.SEARCH_SERVICE)).stopSearch();

		// Leaving for anything other than a search result's detail ends search mode and shows the
		// pager again for multiple groups.
		if (!returnedFromDetail) {
			OffersModel.isSearchResult = false;

			if (groups != null && groups.size() > 1 && !AppConfig.getBrandName(this).equals("TSG")) {
				groupPager.setVisibility(View.VISIBLE);

				int pos = OffersModel.currentGalleryPosition;


				if (pos == 0) {
					leftButton.setVisibility(View.INVISIBLE);
				} else {
					leftButton.setVisibility(View.VISIBLE);
				}

				if (pos == groups.size() - 1) {
					rightButton.setVisibility(View.INVISIBLE);
				} else {
					rightButton.setVisibility(View.VISIBLE);
				}
			}
		}

		returnedFromDetail = false;

		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (!SessionState.isSessionActive()) {
			return super.onPrepareOptionsMenu(menu);
		} else {

			// With an active session, menu_offers_list is hidden on this screen.
			menu.findItem(R.id.menu_offers_list).setVisible(false);
			return super.onPrepareOptionsMenu(menu);

		}
	}

	public void onResume() {
		super.onResume();

		if (!SessionState.isSessionActive()) {
			return;
		}

		// Image sizes are derived from the screen. With a 480x800 screen the first entry takes 400
		// and 384, and the group image entry takes 0 and 480.
		ImageManager.noFile = null;

		OffersModel.getImageManager(this.getApplicationContext()).setHandler(syncCallback);

		// onPause ends search mode; a query still shown by the list restores it.
		OffersModel.isSearchResult = searchQuery != null;

		// hasNoOffers is true when the model holds no offers; reuse needs offers for the same
		// store that is selected from favourites.
		boolean isSaved = OffersModel.hasNoOffers();

		if (!isSaved && OffersModel.lastDownloadShopId.equals((StoreModel.storeSelectedFromFavourites).getId())) {
			groups = StoreModel.currentRetailer.getGroups();
			// keep only the groups that have offers
			Vector usedGroups = new Vector();

			Iterator it = groups.iterator();
			while (it.hasNext()) {
				StoreGroup group = (StoreGroup) it.next();
				if (OffersModel.offers.containsKey(group.getId())) {
					usedGroups.add(group);
				}
			}
			groups = usedGroups;

			// Groups are narrowed and handed to the pager again, because the store or its offers
			// may have changed while paused.
			groupPager.setGroups(groups);
			updateGroupSelection();

			if (groupPager != null && groupPager.getVisibility() != View.GONE && groups != null) {
				groupPager.setGroups(groups);
				groupPager.setSelectedPage(OffersModel.currentGalleryPosition);

				int pos = OffersModel.currentGalleryPosition;
				if (pos == 0) {
					leftButton.setVisibility(View.INVISIBLE);
				} else {
					leftButton.setVisibility(View.VISIBLE);
				}

				if (pos == groups.size() - 1) {
					rightButton.setVisibility(View.INVISIBLE);
				} else {
					rightButton.setVisibility(View.VISIBLE);
				}
			}

			// Decides the final visibility: pager and arrows only with more than one group and no
			// active query.
			if (groups != null && groups.size() > 1 && searchQuery == null) {
				groupPager.setVisibility(View.VISIBLE);

				int pos = OffersModel.currentGalleryPosition;

				if (pos == 0) {
					leftButton.setVisibility(View.INVISIBLE);
				} else {
					leftButton.setVisibility(View.VISIBLE);
				}

				if (pos == groups.size() - 1) {
					rightButton.setVisibility(View.INVISIBLE);
				} else {
					rightButton.setVisibility(View.VISIBLE);
				}

			} else {
				groupPager.setVisibility(View.GONE);
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
			}


			// Restores the list position saved by item clicks and selections.
			offerList.setSelection(OffersModel.currentListPosition);

		} else {
			// No usable offers: the progress dialog stays up until fillOffers or the empty-offers
			// branch of onMessage hides it.
			showProgress(getResources().getString(R.string.progress_title_connecting), getResources().getString(
					R.string.progress_text_loading_offers));
			loadOffers();
		}

	}

	protected void onStop() {
		// Resets the pager's static state whenever the screen stops.
		GroupPager.reset();
		super.onStop();
	}

	protected void onDestroy() {
		// Clears the shared reference only if it still points here, leaving an activity recorded
		// later untouched.
		if (OffersModel.prevActivity == this) {
			OffersModel.prevActivity = null;
		}
		super.onDestroy();
	}

}
