package com.dratarel.registration.payment;

import android.content.Intent;

/**
 * Starts PaymentInfo with request code 33; LoginWithPayment passes its result on.
 */
final class OpenPaymentInfoRunnable implements Runnable {

	final LoginWithPayment payment;

	OpenPaymentInfoRunnable(LoginWithPayment str) {
		payment = str;
	}

	@Override
	public final void run() {
		payment.startActivityForResult(new Intent(payment, PaymentInfo.class), 33);
	}
}
