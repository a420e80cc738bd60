/*
 * Relays page selections from OfferListFragment's group pager into OffersModel and back to the
 * fragment; the scroll callbacks do nothing.
 */
package com.dratarel.offers.ui;

import android.support.v4.view.ViewPager;

import com.dratarel.offers.model.OffersModel;
import com.dratarel.stores.locator.StoreGroup;

final class PagePositionListener implements ViewPager.OnPageChangeListener
{
	final OfferListFragment fragment;
	PagePositionListener(OfferListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float offset, int positionOffsetPixels)
	{
	}

	/** Called when a page is selected. */
	@Override
	public final void onPageSelected(int position)
	{
		// Position and group id are stored first so that the favourite load and reloadOffers both
		// use the new group; reloadOffers also clears any active search.
		OffersModel.currentGalleryPosition = position;
		OffersModel.currentGroupId = ((StoreGroup)fragment.groups.get(position)).getId();
		OffersModel.startFavouriteOffers(fragment.getActivity());
		fragment.reloadOffers();
		fragment.updatePagerVisibility(position);
	}
}
