/*
 * Moves the coupon ViewPager one page past currentPosition, the index CouponPagerPageListener
 * stores whenever a page is selected.
 */
package com.dratarel.coupons;

import android.view.View;

final class CouponPagerNextListener implements View.OnClickListener {
	final CouponPager pager;

	CouponPagerNextListener(final CouponPager couponPager) {
		pager = couponPager;
	}

	@Override
	public final void onClick(final View v) {

		pager.pager.setCurrentItem(pager.currentPosition + 1);

	}// onClick
}
/**
 * Button listener for next coupon.
 *
 */
