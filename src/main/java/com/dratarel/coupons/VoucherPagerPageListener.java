package com.dratarel.coupons;

import android.support.v4.view.bm;
import android.view.View;

import com.dratarel.payment.engine.PaymentModel;

final class VoucherPagerPageListener implements bm {
	
	final VoucherPager pager;
	
	VoucherPagerPageListener(final VoucherPager pager) {
		this.pager = pager;
	}

	@Override
	public final void a(int index) {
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
	public final void a(int position, float positionOffset) {
		
	}

	@Override
	public final void b(int state) {
		
	}

}
