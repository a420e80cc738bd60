/*
 * On click, starts the payment login screen from the payment detail screen with request code 0, so
 * its result returns through that screen's onActivityResult.
 */
package com.dratarel.stores;

import android.content.Intent;
import android.view.View;

import com.dratarel.registration.payment.LoginWithPayment;

final class PaymentLoginClickListener implements View.OnClickListener {
	final StorePaymentDetail detail;

	PaymentLoginClickListener(StorePaymentDetail activity) {
		this.detail = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(detail, LoginWithPayment.class);
		detail.startActivityForResult(intent, 0);
	}
}
