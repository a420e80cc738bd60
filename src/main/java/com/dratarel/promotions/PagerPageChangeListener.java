/*
 * Reacts to page selection in the promotions pager. It records the selected index in the pager's
 * shared currentPosition, which the share menu reads. It then starts a NotifyViewedRequest for the
 * promotion on that page, flagged as coupon or not. The scroll callbacks are left empty.
 */
package com.dratarel.promotions;

import android.support.v4.view.ViewPager;

import com.dratarel.promotions.model.Coupon;
import com.dratarel.promotions.model.Promotion;
import com.dratarel.promotions.calls.NotifyViewedRequest;

/**
 * Listens to the transition of pager
 * 
 */
final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {

	// -- Structural Private Fields
	// -----------------------------------------------------------------------------------------
	final PromotionsPager pager;

	// -- Constructors
	// ---------------------------------------------------------------------------------------------------
	PagerPageChangeListener(PromotionsPager pager) {
		this.pager = pager;
	}

	// -- Override PageChangeListener
	// ---------------------------------------------------------------------------------------
	/** Called when a page is selected. */
	@Override
	public final void onPageSelected(int position) {
		// Persist coupon as "read":
		pager.currentPosition = position;
		// The flag lets one request type serve both coupons and gift certificates; the cast below
		// requires every item to be a Promotion.
		boolean isCoupon = pager.items.get(pager.currentPosition) instanceof Coupon;
		NotifyViewedRequest request = new NotifyViewedRequest(pager,
				((Promotion) pager.items.get(pager.currentPosition)).getId(),
				isCoupon);
		request.start();
	}

	@Override
	public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

}
