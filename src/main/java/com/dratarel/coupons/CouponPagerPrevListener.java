/*
 * Moves the coupon ViewPager one page back from currentPosition, the index CouponPagerPageListener
 * stores whenever a page is selected.
 */
package com.dratarel.coupons;

import android.view.View;

final class CouponPagerPrevListener implements View.OnClickListener {
	final CouponPager pager;

	CouponPagerPrevListener(final CouponPager couponPager) {
		super();
		pager = couponPager;
	}

	@Override
	public final void onClick(final View v) {

		pager.pager.setCurrentItem(pager.currentPosition - 1);

	}// onClick
}
/**
 * Previous button listener
 *
 */
