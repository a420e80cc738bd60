package com.dratarel.promotions;

import android.support.v4.view.bm;

import com.dratarel.promotions.model.Coupon;
import com.dratarel.promotions.model.Promotion;
import com.dratarel.promotions.calls.NotifyViewedRequest;

/**
 * Listens to the transition of pager
 * 
 */
final class PagerPageChangeListener implements bm {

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
	public final void a(int position) {
		// Persist coupon as "read":
		pager.currentPosition = position;
		// Sends a viewed notification on every page selection, including pages already seen.
		boolean isCoupon = pager.items.get(pager.currentPosition) instanceof Coupon;
		NotifyViewedRequest request = new NotifyViewedRequest(pager,
				((Promotion) pager.items.get(pager.currentPosition)).getId(),
				isCoupon);
		request.start();
	}

	/**
	 * Scroll progress and scroll state are ignored.
	 */
	@Override
	public final void a(int position, float offset) {
	}

	@Override
	public final void b(int state) {
	}

}
