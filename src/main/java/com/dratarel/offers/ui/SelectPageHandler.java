/*
 * Selects a group page from a message's data, doing the same steps in the same order as
 * PagePositionListener.onPageSelected.
 */
package com.dratarel.offers.ui;

import android.os.Handler;
import android.os.Message;

import com.dratarel.offers.model.OffersModel;
import com.dratarel.stores.locator.StoreGroup;

final class SelectPageHandler extends Handler
{
	final OfferListFragment fragment;

	SelectPageHandler(OfferListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		// Bundle.getInt returns 0 when selectedPage is absent, so such a message selects the first
		// group.
		int position = msg.getData().getInt("selectedPage");
		OffersModel.currentGalleryPosition = position;
		OffersModel.currentGroupId = ((StoreGroup)fragment.groups.get(position)).getId();
		OffersModel.startFavouriteOffers(fragment.getActivity());
		fragment.reloadOffers();
		fragment.updatePagerVisibility(position);
	}
}
