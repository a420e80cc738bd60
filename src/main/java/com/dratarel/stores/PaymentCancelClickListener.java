/*
 * On click, finishes the payment screen with RESULT_CANCELED, so the screen that started it gets a
 * canceled result back.
 */
package com.dratarel.stores;

import android.app.Activity;
import android.view.View;

final class PaymentCancelClickListener implements View.OnClickListener {
	final StorePaymentDetail detail;

	PaymentCancelClickListener(StorePaymentDetail activity) {
		this.detail = activity;
	}
	
	@Override
	public final void onClick(View v) {
		detail.setResult(Activity.RESULT_CANCELED);
		detail.finish();
	}
}
