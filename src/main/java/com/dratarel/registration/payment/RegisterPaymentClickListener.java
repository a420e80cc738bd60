/*
 * On a click, starts PaymentRegistrationActivity from the held PaymentInfo activity with request
 * code 33, so its result, such as 34 from finishWithSuccess, goes to PaymentInfo's
 * onActivityResult.
 */
package com.dratarel.registration.payment;

import android.content.Intent;
import android.view.View;

import com.dratarel.registration.ui.PaymentRegistrationActivity;

final class RegisterPaymentClickListener implements View.OnClickListener {

	final PaymentInfo info;

	RegisterPaymentClickListener(PaymentInfo str) {
		info = str;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(info, PaymentRegistrationActivity.class);
		info.startActivityForResult(intent, 33);
	}
}
