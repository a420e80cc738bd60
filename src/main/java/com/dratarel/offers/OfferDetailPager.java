/*
 * Pages through offers with a ViewPager, starting at the list position or showing only the
 * selected search result. onCreate registers image entry 7, sized from the screen, with message
 * code 119, and points the image manager at syncCallback. While the screen is resumed, onMessage
 * puts each delivered drawable into the requesting view. Previous and next buttons are hidden at
 * the ends of the group, and the starting offer is stored as the model's current offer before the
 * flyer download starts. The menu acts on currentOffer, toggling its shopping-list state or
 * sharing it.
 */
package com.dratarel.offers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.offers.model.Offer;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.offers.webservice.RetailerOfferRecommendedCall;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.share.ShareToolbar;
import com.dratarel.vpmpreis.R;

public class OfferDetailPager extends VpActivity
{
	private static final String LOG_TAG = "OfferPagerDetail";

	ViewPager pager = null;
	OfferPagerAdapter pagerAdapter = null;
	Context context = null;
	private ShareToolbar shareToolbar = null;
	Offer offer = null;
	Offer currentOffer = null;

	View prevButton = null;
	View nextButton = null;
	
	/**
	 * -1 until onCreate sets it in list mode; stays -1 for search results.
	 */
	int currentPosition =-1;
	ImageView imageView = null;

	@Override
	protected final void applyTitle()
	{
		super.setTitleRes(R.string.header_of_offerdetail);
	}

	@Override
	protected final void onMessage(Message msg)
	{
		if (resumed)
		{
			if (msg.what == 119)
			{
				// obj must be an ImageRequest; its view receives the drawable.
				ImageRequest request = (ImageRequest)msg.obj;
				request.view.setImageDrawable(request.drawable);
			}

		}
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

		context = this;
		
		setContentView(R.layout.act_offer_detail_pager);
		
		OffersModel.initialize(this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float screenWithInPx = (float)metrics.widthPixels;
		float screenHeightInPx = (float)metrics.heightPixels;
		getResources().getDimension(R.dimen.list_thumbnail_size);

		// For example, 720x1280 px gives a 576 px wide by 640 px high request.
		int height = (int)(screenHeightInPx / 2);
		int width = (int)(screenWithInPx * 4.0 / 5.0);
		String imageQuality = OffersModel.getImageManager(getApplicationContext()).getDetailQuality();
		// Entry 7 uses message code 119, the code onMessage handles.
		OffersModel.getImageManager(getApplicationContext()).registerEntry(7,
		"RETAILER_OFFER_IMAGE", height, width, imageQuality, 119);
		
		OffersModel.initialize(this);
		OffersModel.getImageManager(this).setCacheSize(20);
		// noFile is static, so this null replaces the drawable that the flyer grid set.
		ImageManager.noFile = null;
		
		OffersModel.getImageManager(getApplicationContext()).setHandler(syncCallback);

		pager = (ViewPager) findViewById(R.id.offer_detail_pager);
		pagerAdapter = new OfferPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		
		pager.setHorizontalFadingEdgeEnabled(true);
		pager.setFadingEdgeLength(1);
		pager.setOnPageChangeListener(new OfferPageChangeListener(this));
		
		prevButton = findViewById(R.id.btn_left);
		prevButton.setOnClickListener(new PreviousPageClickListener(this));
		nextButton = findViewById(R.id.btn_right);
		nextButton.setOnClickListener(new NextPageClickListener(this));
		
		
		if (!OffersModel.isSearchResult)
		{
			// The pager starts at the position chosen on the list screen.
			currentPosition = OffersModel.currentListPosition;
			pager.setCurrentItem(currentPosition);
			currentOffer = OffersModel.getOfferAt(currentPosition);
			
			// Example: 5 offers give maxPosition 4, so position 0 hides previous and position 4
			// hides next; a single offer hides both.
			int maxPosition = OffersModel.getCurrentGroupOffers().size();
			maxPosition--;
			
			if (currentPosition == 0)
			{
				prevButton.setVisibility(View.GONE);
			}
			if (currentPosition == maxPosition)
			{
				nextButton.setVisibility(View.GONE);
			}
			((RelativeLayout)findViewById(R.id.nav_bar)).setVisibility(View.GONE);
		}
		else
		{
			// Search mode shows one offer, so both buttons and the nav bar are hidden.
			currentOffer = OffersModel.selectedOffer;
			((RelativeLayout)findViewById(R.id.nav_bar)).setVisibility(View.GONE);
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
		
		// currentOffer must be set by this point; a null offer would throw on getId.
		OffersModel.setCurrentOfferId(currentOffer.getId());
		OffersModel.startFlyerDownload(context);
		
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
	 * The activity callback for the menu entries.
	 * Executes respective actions.
	 * @param item The clicked menu item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		boolean handled = false;
		switch (item.getItemId())
		{
			
			// Add to list
			case R.id.menu_offers_detail_add_to_sl:
			{
			    // notifyDataSetChanged lets the adapter redraw its pages with the new list state.
			    if(currentOffer.isListed())
			    {
			        OffersModel.removeOfferFromList(currentOffer);
			        pagerAdapter.notifyDataSetChanged();
			    }
			    else
			    {
			        OffersModel.addOfferToList(currentOffer);
			        pagerAdapter.notifyDataSetChanged();
			    }
			    handled = true;
				break;
			}

			// Initialize sharing
			case R.id.menu_offers_detail_share:
			{
				RetailerOfferRecommendedCall call = new RetailerOfferRecommendedCall(context, new Handler(), RegistrationManager.userName, RegistrationManager.password, currentOffer.getId()+"");
			    shareToolbar = new ShareToolbar(this, call);
			    shareToolbar.setContentProvider(currentOffer);
			    shareToolbar.showShareDialog();
			    handled = true;
                break;
            }

			// Activity handles this
			default:
			{
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}

		// True for the two handled items; otherwise the superclass result.
		return handled;
	}

	/*
	 * Prepare the menu item named "add to list" and change the icon and string
	 * of the menu item upon the state of the offer.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returns early without a session, because currentOffer is then null.
		if (!SessionState.isActive())
		{
			return super.onPrepareOptionsMenu(menu);
		}

		// Relies on item 1 of menu_offers_detail being the add-to-list entry; only the title
		// changes between states, and both states use the same icon.
		MenuItem previewItem = menu.getItem(1);
		
		if(currentOffer.isListed())
		{
			previewItem.setTitle(R.string.remove_from_shopping_list);
			previewItem.setIcon(R.drawable.ic_action_list);
		}
		else
		{
			previewItem.setTitle(R.string.add_to_shopping_list);
			previewItem.setIcon(R.drawable.ic_action_list);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}


}
