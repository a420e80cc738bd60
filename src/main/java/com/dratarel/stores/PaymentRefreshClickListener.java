package com.dratarel.stores;

import android.view.View;

final class PaymentRefreshClickListener implements View.OnClickListener {
	final StorePaymentDetail detail;

	PaymentRefreshClickListener(StorePaymentDetail activity) {
		this.detail = activity;
	}

	@Override
	public final void onClick(View v) {
		// Hands off to the static payment info method with the owning payment screen.
		StorePaymentDetail.openPaymentInfo(detail);
	}
}
