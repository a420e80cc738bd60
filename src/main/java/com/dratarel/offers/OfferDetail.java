/*
 * Shows one offer, taken from a search result or from the current list position, in two identical
 * scrollable pages held by a ViewSwitcher. The menu shares the offer or toggles it on the shopping
 * list, and onPrepareOptionsMenu keeps the second menu item's title and icon matched to that
 * state. The resumed2 flag, set in onResume and cleared by message 119, gates openPagerIfReady.
 * That method starts the flyer download only when the current group has offers.
 */
package com.dratarel.offers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.offers.model.Offer;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.offers.webservice.RetailerOfferRecommendedCall;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.share.ShareToolbar;
import com.dratarel.vpmpreis.R;

import java.util.Vector;

public class OfferDetail extends VpActivity implements View.OnClickListener
{
	private static final String LOG_TAG = OfferDetail.class.getSimpleName();

	private static final int ANIMATION_DURATION = 500;

	protected Interpolator interpolator = new DecelerateInterpolator();

	protected ViewSwitcher switcher;
	protected ViewGroup pageFront;
	protected ViewGroup pageBack;

	/**
	 * True from onResume until a 119 message arrives.
	 */
	protected boolean resumed2;

	private ShareToolbar shareToolbar;

	/**
	 * Chosen in onCreate; stays null when onCreate returns early without a session.
	 */
	private Offer offer;


	/**
	 * Builds one switcher page: a ScrollView of full width and content height with view_detail
	 * inflated inside it.
	 */
	private ViewGroup createPageView()
	{
		ViewGroup pageView = new ScrollView(this);
		ViewGroup.LayoutParams layoutParams = pageView.getLayoutParams();
		// A newly created view has no layout params yet, so this branch sets them.
		if (layoutParams == null)
		{
			pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		else
		{
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		getLayoutInflater().inflate(R.layout.view_detail, pageView);
		return pageView;
	}


	private void openPagerIfReady()
	{
		Vector userGroupOffers = OffersModel.getCurrentGroupOffers();
		// Needs both a non-empty group and resumed2; a null or empty group does nothing.
		if ((userGroupOffers != null) && (userGroupOffers.size() > 0) && resumed2)
		{
			OffersModel.startFlyerDownload(this);
		}
	}

	@Override
	protected final void applyTitle()
	{
		super.setTitleRes(R.string.header_of_offerdetail);
	}


	@Override
	protected final void onMessage(Message msg)
	{
		// resumed is inherited; messages that arrive while it is false are dropped.
		if (resumed)
		{
			if (msg.what == 119)
			{
				resumed2 = false;
				openPagerIfReady();
			}
		}
	}


	@Override
	public void onClick(View v)
	{
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (!SessionState.isActive())
		{
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}
		
		OffersModel.initialize(this);
		// In list mode the offer comes from currentListPosition; e.g. position 2 gives the third
		// offer of the group.
		offer = OffersModel.isSearchResult ? OffersModel.selectedOffer : OffersModel.getOfferAt(OffersModel.currentListPosition);
		OffersModel.getImageManager(this).setCacheSize(20);
		// noFile is static, so this null replaces the empty drawable that the flyer grid set.
		ImageManager.noFile = null;
		OffersModel.getImageManager(getApplicationContext()).setHandler(syncCallback);

		setContentView(R.layout.act_detail);
		switcher = (ViewSwitcher) findViewById(R.id.detail_switcher);

		// Two inflated pages give the switcher a front view and a back view.
		pageFront = createPageView();
		switcher.addView(pageFront);
		pageBack = createPageView();
		switcher.addView(pageBack);
		
		Button prevButton = (Button) findViewById(R.id.btn_left);
		Button nextButton = (Button) findViewById(R.id.btn_right);

		// Search results have no neighbours, so navigation is hidden; in list mode both buttons
		// report to onClick.
		if (OffersModel.isSearchResult)
		{
			((RelativeLayout)findViewById(R.id.nav_bar)).setVisibility(View.GONE);
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
		else
		{
			nextButton.setOnClickListener(this);
			prevButton.setOnClickListener(this);
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_offers_detail, menu);
		return true;
	}


	/**
	 * Handles menu item selections by executing respective actions.
	 * @param item The selected menu item.
	 */
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_offers_detail_share:
			{
				// The recommendation call gets the offer id as a string, and the offer itself
				// supplies the shared content.
				shareToolbar = new ShareToolbar(this, new RetailerOfferRecommendedCall(this, new Handler(), RegistrationManager.userName, RegistrationManager.password, offer.getId() + ""));
				shareToolbar.setContentProvider(offer);
				shareToolbar.showShareDialog();
				break;
			}
			case R.id.menu_offers_detail_add_to_sl:
				// Toggles list membership and shows or hides the marker on the visible switcher
				// page only.
				if(offer.isListed())
				{
					OffersModel.removeOfferFromList(offer);
					switcher.getCurrentView().findViewById(R.id.item_in_shopping_list).setVisibility(View.INVISIBLE);
				}
				else
				{
					OffersModel.addOfferToList(offer);	
					switcher.getCurrentView().findViewById(R.id.item_in_shopping_list).setVisibility(View.VISIBLE);
				}
				break;
			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
		return true;
	}


	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Returns early without an active session, because offer is then null.
		if (!SessionState.isActive())
		{
			return super.onPrepareOptionsMenu(menu);
		}

		// Relies on item 1 of menu_offers_detail being the add-to-list entry.
		MenuItem previewItem = menu.getItem(1);
		if(offer.isListed())
		{
			previewItem.setTitle(R.string.remove_from_shopping_list);
			
			previewItem.setIcon(R.drawable.ic_menu_remove_item_from_sl);
		}
		else
		{
			previewItem.setTitle(R.string.add_to_shopping_list);
			
			previewItem.setIcon(R.drawable.ic_menu_add_item_to_sl);
		}

		
		return super.onPrepareOptionsMenu(menu);
	}



	@Override
	public void onResume()
	{
		super.onResume();

		if (!SessionState.isActive())
		{
			return;
		}

		// The buttons are hidden again here as well as in onCreate.
		boolean isSearchResult = OffersModel.isSearchResult;
		if (isSearchResult)
		{
			Button prevButton = (Button) findViewById(R.id.btn_left);
			Button nextButton = (Button) findViewById(R.id.btn_right);
			prevButton.setVisibility(Button.GONE);
			nextButton.setVisibility(Button.GONE);
		}

		// Set before openPagerIfReady so that its check can pass.
		resumed2 = true;
		openPagerIfReady();
	}
}
