package com.dratarel.coupons;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratarel.payment.engine.PaymentModel;

final class VoucherPagerPageListener implements ViewPager.OnPageChangeListener {
	
	final VoucherPager pager;
	
	VoucherPagerPageListener(final VoucherPager pager) {
		this.pager = pager;
	}

	@Override
	public final void onPageSelected(int index) {
		// Keeps currentIndex, the 1-based title, the selection in vouchers and the arrows in step
		// with index, as the coupon listener does. A single voucher hides both arrows.
		pager.currentIndex = index;

		final int size = pager.vouchers.getCount();
		pager.showTitle((pager.currentIndex + 1) + "/" + size);
		pager.vouchers.setSelected(index);
		PaymentModel.refreshVouchers(pager);

		if (pager.currentIndex == 0) {
			pager.leftButton.setVisibility(View.GONE);
		} else {
			pager.leftButton.setVisibility(View.VISIBLE);
		}

		if (pager.currentIndex == size - 1) {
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
