/*
 * When run, sets result code 9 on the held LoginWithPayment activity and finishes it.
 */
package com.dratarel.registration.payment;

final class CancelPaymentRunnable implements Runnable {

	final LoginWithPayment payment;

	CancelPaymentRunnable(LoginWithPayment str) {
		payment = str;
	}

	@Override
	public final void run() {
		payment.setResult(9);
		payment.finish();
	}
}
