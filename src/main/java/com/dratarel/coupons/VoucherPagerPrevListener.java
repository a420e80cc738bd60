/*
 * Moves the voucher ViewPager one page back from currentIndex, which VoucherPagerPageListener
 * updates on each page change.
 */
package com.dratarel.coupons;

import android.view.View;

final class VoucherPagerPrevListener implements View.OnClickListener {
	
	final VoucherPager pager;
	
	VoucherPagerPrevListener(final VoucherPager pager) {
		this.pager = pager;
	}

	@Override
	public final void onClick(final View v) {
		pager.viewPager.setCurrentItem(pager.currentIndex - 1);
	}

}
