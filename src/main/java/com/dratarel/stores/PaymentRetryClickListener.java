package com.dratarel.stores;

import android.view.View;

final class PaymentRetryClickListener implements View.OnClickListener {
	final StorePaymentDetail detail;

	PaymentRetryClickListener(StorePaymentDetail activity) {
		this.detail = activity;
	}

	@Override
	public final void onClick(View v) {
		// Hands off to the static registration method with the owning payment screen.
		StorePaymentDetail.startRegistration(detail);
	}
}
