/*
 * On click, shows the payment explanation in the payment screen's large dialog, reading title and
 * text from string resources at click time so the current locale applies.
 */
package com.dratarel.stores;

import android.view.View;

import com.dratarel.vpmpreis.R;

final class PaymentDialogClickListener implements View.OnClickListener {
	final StorePaymentDetail detail;

	PaymentDialogClickListener(StorePaymentDetail activity) {
		this.detail = activity;
	}
	
	@Override
	public final void onClick(View v) {
		detail.showLargeDialog(detail.getString(R.string.storepayment_payment_dialog_title), detail.getString(R.string.storepayment_payment_dialog_text));
	}
}
