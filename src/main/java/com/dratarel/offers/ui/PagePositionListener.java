package com.dratarel.offers.ui;

import android.support.v4.view.bm;

import com.dratarel.offers.model.OffersModel;
import com.dratarel.stores.locator.StoreGroup;

final class PagePositionListener implements bm
{
	final OfferListFragment fragment;
	PagePositionListener(OfferListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void b(int state)
	{
	}

	@Override
	public final void a(int position, float offset)
	{
	}

	/** Called when a page is selected. */
	@Override
	public final void a(int position)
	{
		// Stored first because reloadOffers reads currentGalleryPosition to pick the group. The
		// position must index into groups.
		OffersModel.currentGalleryPosition = position;
		OffersModel.currentGroupId = ((StoreGroup)fragment.groups.get(position)).getId();
		OffersModel.startFavouriteOffers(fragment.getActivity());
		fragment.reloadOffers();
		fragment.updatePagerVisibility(position);
	}
}
