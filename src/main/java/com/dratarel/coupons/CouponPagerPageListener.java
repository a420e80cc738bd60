/*
 * Handles each selected coupon page: it stores the index in currentPosition, shows a 1-based
 * "Coupon n/size" title, marks that coupon selected in couponData and refreshes coupons through
 * PaymentModel.
 */
package com.dratarel.coupons;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratarel.payment.engine.PaymentModel;

final class CouponPagerPageListener implements ViewPager.OnPageChangeListener {
	final CouponPager pager;

	CouponPagerPageListener(final CouponPager pager) {
		super();
		this.pager = pager;
	}

	@Override
	public final void onPageSelected(int position) {

		pager.currentPosition = position;

		final int size = pager.couponData.getCount();

		pager.showTitle("Coupon " + (pager.currentPosition + 1) + "/" + size);
		pager.couponData.setSelected(pager.currentPosition);
		PaymentModel.refreshCoupons(pager);

		// The left arrow hides on the first page and the right arrow on the last; a single coupon
		// hides both, because 0 is also size - 1.
		if (pager.currentPosition == 0) {

			pager.leftButton.setVisibility(View.GONE);
		} else {
			pager.leftButton.setVisibility(View.VISIBLE);
		}

		if (pager.currentPosition == size - 1) {
			pager.rightButton.setVisibility(View.GONE);
		} else {
			pager.rightButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

}
/**
 * Page listener for ViewPager
 *
 */
