/*
 * Shows the current retailer's store groups as a ViewPager with left and right arrow buttons, and
 * a list of offers for the selected group below it. onCreateView finds the views and wires the
 * pager to PagePositionListener. It then calls initGroups, which sets the group id and starts
 * loading, and reloadOffers, which fills the list from OffersModel. State is shared through static
 * OffersModel fields, chiefly currentGalleryPosition, which page changes update before reloading.
 * A search replaces the list with search results and hides the pager, and reloadOffers clears the
 * query again.
 */
package com.dratarel.offers.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.model.SessionState;
import com.dratarel.offers.OfferListAdapter;
import com.dratarel.offers.OfferDetailPager;
import com.dratarel.offers.model.Offer;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.stores.locator.StoreGroup;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.Vector;

public class OfferListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{

	private static final String LOG_TAG = "OfferListFragment";
	private String searchQuery = null;
	private ImageView leftButton = null;
	private ImageView rightButton = null;

	private TextView emptyView = null;
	private ListView listView = null;
	private ViewPager pager = null;
	/**
	 * Store groups of the current retailer, one pager page each; package-private so
	 * PagePositionListener and SelectPageHandler can map a page position to a group id. Stays null
	 * unless onCreateView ran with a ready session.
	 */
	Vector groups = null;

	/**
	 * Offers from the last search; the context menu and item clicks index into it by list position
	 * whenever OffersModel.isSearchResult is set.
	 */
	private ArrayList searchResults = null;// Offer[]
	private Handler handler = null;

	public OfferListFragment()
	{
		super();
		// The handler is bound to the looper of the thread that constructs the fragment, and a
		// message carrying selectedPage selects that group the same way a swipe does.
		handler = new SelectPageHandler(this);
	}

	/**
	 * Hides the pager, its parent container and both arrows when there are fewer than two groups
	 * or a search is active. Otherwise it shows the pager and hides only the arrow that would page
	 * past an end; with three groups, position 0 hides the left arrow and position 2 hides the
	 * right one.
	 */
	void updatePagerVisibility(int position)
	{
		if (groups == null || groups.size() < 2 || searchQuery!= null)
		{
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			pager.setVisibility(View.GONE);
			((ViewGroup)pager.getParent()).setVisibility(View.GONE);
		} else
		{
			pager.setVisibility(View.VISIBLE);
			((ViewGroup)pager.getParent()).setVisibility(View.VISIBLE);
			
			if (position == 0)
			{
				leftButton.setVisibility(View.INVISIBLE);
			} else
			{
				leftButton.setVisibility(View.VISIBLE);
			}
			if (position == groups.size() - 1)
			{
				rightButton.setVisibility(View.INVISIBLE);
			} else
			{
				rightButton.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Clears the search query and rebuilds the list adapter. With no groups it only shows the
	 * empty view and leaves the old adapter in place. For the brand named below it lists all
	 * offers; otherwise it lists the offers stored under the id of the group at
	 * currentGalleryPosition.
	 */
	public final void reloadOffers() {
		searchQuery = null;
		if (groups == null || groups.size() <= 0)
		{
			emptyView.setVisibility(View.VISIBLE);
		} else
		{
			emptyView.setVisibility(View.GONE);
			Vector sortOffers;

			if (AppConfig.getBrandName(getActivity()).equals("TSG"))
			{
				sortOffers = OffersModel.getAllOffers();
			} else
			{
				sortOffers = (Vector) OffersModel.offers.get(Integer
						.valueOf(((StoreGroup) groups.get(OffersModel.currentGalleryPosition)).getId()));
			}
			OfferListAdapter offerAdapter = new OfferListAdapter(this.getActivity(), sortOffers);
			listView.setAdapter(offerAdapter);
		}
	}

	public final void showSearchResults(String searchQuery) {
		// The query is stored before updatePagerVisibility because a non-null query is what makes
		// it hide the pager and arrows, so the position argument has no effect here.
		this.searchQuery = searchQuery;
		//Search achtiv, then no viewpager
		updatePagerVisibility(0);
		searchResults = OffersModel.searchOffers(searchQuery);
		OfferListAdapter offerAdapter = new OfferListAdapter(this.getActivity(), searchResults);
		listView.setAdapter(offerAdapter);
		listView.setOnItemClickListener(this);
	}

	/** Shows the current group and starts loading its offers. **/
	public final void initGroups() {
		//handle current selection
		updatePagerVisibility(OffersModel.currentGalleryPosition);
		if (groups != null && groups.size() > 0) {
			// Position 0 is the pager's default page, so only a nonzero position below the group
			// count is pushed to it.
			if (OffersModel.currentGalleryPosition > 0 && OffersModel.currentGalleryPosition < groups.size())
			{
				pager.setCurrentItem(OffersModel.currentGalleryPosition);
			}
			
			// The group id is set before loading starts; for the named brand one search is started
			// per store id from OffersModel, and for other brands only favourite offers are
			// loaded.
			OffersModel.currentGroupId = ((StoreGroup) groups.get(OffersModel.currentGalleryPosition)).getId();
			if (AppConfig.getBrandName(getActivity()).equals("TSG"))
			{
				for (String id: OffersModel.getOfferStoreIds())
				{
					OffersModel.startOfferSearch(getActivity(), id);
				}
			}
			else
			{
				OffersModel.startFavouriteOffers(getActivity());
			}
		} 
	}

	public final boolean isSearching()
	{
		return searchQuery != null;
	}
	
	public final void setCurrentPage()
	{
		pager.setCurrentItem(OffersModel.currentGalleryPosition);
	}
	
	/** 
	 * Pages to the previous or next group when an arrow button is pressed.
	 */
	@Override
	public void onClick(View v) {
		// Pages relative to currentGalleryPosition; the resulting page change reaches
		// PagePositionListener, which stores the new position. The arrow at each end is hidden, so
		// it cannot page past the first or last group.
		if (v.getId() == rightButton.getId()) {
			pager.setCurrentItem(OffersModel.currentGalleryPosition + 1);
		} else if (v.getId() == leftButton.getId()) {
			pager.setCurrentItem(OffersModel.currentGalleryPosition - 1);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Offer offer;
		// The detail entry reuses the list's click path through performItemClick. The
		// shopping-list entry toggles the offer's listing and the row marker, and it picks the
		// offer from searchResults or OffersModel by the same isSearchResult rule as onItemClick.
		switch (item.getItemId()) {
		case R.id.context_offers_list_detail:
			listView.performItemClick(info.targetView, info.position, info.id);
			handled = true;
			break;
		case R.id.context_offers_list_shopping_list:
			if (OffersModel.isSearchResult) {
				offer = (Offer) searchResults.get(info.position);

			} else {
				offer = OffersModel.getOfferAt(info.position);
			}
			if (offer.isListed()) {
				OffersModel.removeOfferFromList(offer);
				info.targetView.findViewById(R.id.item_in_shopping_list)
						.setVisibility(View.INVISIBLE);
			} else {
				OffersModel.addOfferToList(offer);
				info.targetView.findViewById(R.id.item_in_shopping_list)
						.setVisibility(View.VISIBLE);
			}
			handled = true;
			break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.context_offers_list, menu);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (OffersModel.isSearchResult) {
			// Item 1 of the inflated menu is treated as the shopping-list entry, and its title
			// reads remove or add depending on whether the pressed offer is already listed.
			menu.getItem(1).setTitle(
					((Offer) searchResults.get(info.position)).isListed() ? R.string.remove_from_shopping_list
							: R.string.add_to_shopping_list);
		} else {
			menu.getItem(1).setTitle(
					OffersModel.getOfferAt(info.position).isListed() ? R.string.remove_from_shopping_list
							: R.string.add_to_shopping_list);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.act_main, null, true);
		// The root is always returned, but views, listeners and groups are set up only if the
		// activity isn't finishing and the session is ready; otherwise all these fields stay null.
		if (!this.getActivity().isFinishing() && SessionState.isReady())
		{
			groups = StoreModel.currentRetailer.getGroups();
			listView = (ListView) root.findViewById(R.id.main_list);			
			rightButton = (ImageView) root.findViewById(R.id.btn_group_right);
			leftButton = (ImageView) root.findViewById(R.id.btn_group_left);
			pager = (ViewPager) root.findViewById(R.id.group_pager);
			emptyView = (TextView) root.findViewById(R.id.offers_empty);
			rightButton.setOnClickListener(this);
			leftButton.setOnClickListener(this);

			OfferGroupPagerAdapter pagerAdapter = new OfferGroupPagerAdapter(this.getActivity(), groups);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new PagePositionListener(this));
			//Handle current state
			initGroups();
			// Runs after initGroups so the list shows the group chosen there, and the pager is
			// then moved to the same stored position.
			reloadOffers();
			pager.setCurrentItem(OffersModel.currentGalleryPosition);
			listView.setOnItemClickListener(this);
			// A long press on a row opens the menu built in onCreateContextMenu.
			registerForContextMenu(listView);
		}
		return root;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id)
	{
		// A search result hands the offer object itself to OffersModel, while a group list stores
		// only the position, before the detail pager is started.
		if (OffersModel.isSearchResult)
		{
			OffersModel.selectedOffer = (Offer) searchResults.get(pos);
		}
		else
		{
			OffersModel.currentListPosition = pos;
			OffersModel.setCurrentOfferPos(pos);
		}
		startActivity(new Intent(getActivity(), OfferDetailPager.class));
	}

}
