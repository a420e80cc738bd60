/*
 * Moves the voucher ViewPager one page past currentIndex, which VoucherPagerPageListener updates
 * on each page change.
 */
package com.dratarel.coupons;

import android.view.View;

final class VoucherPagerNextListener implements View.OnClickListener {
	
	final VoucherPager pager;
	
	VoucherPagerNextListener(final VoucherPager pager) {
		this.pager = pager;
	}
	
	@Override
	public final void onClick(final View v) {
		pager.viewPager.setCurrentItem(pager.currentIndex + 1);
	}
	
}
