/*
 * On click, shows the coupons explanation in the payment screen's large dialog, reading title and
 * text from string resources at click time so the current locale applies.
 */
package com.dratarel.stores;

import android.view.View;

import com.dratarel.vpmpreis.R;

final class PaymentCouponsClickListener implements View.OnClickListener {
	final StorePaymentDetail detail;

	PaymentCouponsClickListener(StorePaymentDetail activity) {
		this.detail = activity;
	}
	
	@Override
	public final void onClick(View v) {
		detail.showLargeDialog(detail.getString(R.string.storepayment_coupons_dialog_title), detail.getString(R.string.storepayment_coupons_dialog_text));
	}
}
