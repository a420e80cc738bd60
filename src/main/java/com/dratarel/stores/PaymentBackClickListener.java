/*
 * On click, sets the payment screen's result to RESULT_CANCELED and closes it, so the screen that
 * started it sees a cancel.
 */
package com.dratarel.stores;

import android.app.Activity;
import android.view.View;

final class PaymentBackClickListener implements View.OnClickListener {
	final StorePaymentDetail detail;

	PaymentBackClickListener(StorePaymentDetail activity) {
		this.detail = activity;
	}
	
	@Override
	public final void onClick(View v) {
		detail.setResult(Activity.RESULT_CANCELED);
		detail.finish();
	}
}
