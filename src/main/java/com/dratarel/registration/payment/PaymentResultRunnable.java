/*
 * When run, calls cleanUp on the held LoginWithPayment activity, then sets result code 27 and
 * finishes it.
 */
package com.dratarel.registration.payment;

final class PaymentResultRunnable implements Runnable {

	final LoginWithPayment payment;

	PaymentResultRunnable(LoginWithPayment str) {
		payment = str;
	}

	@Override
	public final void run() {
		payment.cleanUp();
		payment.setResult(27);
		payment.finish();
	}
}
