package com.dratarel.payment;

import android.view.View;

import com.dratarel.payment.engine.PaymentModel;

/**
 * This class is responsible for listening to clicks on the button that
 * ends the activity with result code 12.
 *
 */
final class VpNowIdConfirmListener implements View.OnClickListener {
	
	private final VpNowId activity;
	
	/**
	 * Constructor that stores the only reference.
	 * 
	 * @param owner
	 *            is a reference to the owner of the button
	 */
	VpNowIdConfirmListener(final VpNowId owner) {
		super();
		activity = owner;
	}

	/**
	 * This is called when the button is clicked.
	 * @param view
	 *            is the view receiving the click
	 */
	@Override
	public void onClick(final View view) {
		// The result is 12, and PaymentModel.setTanPin gets two empty strings before the activity
		// closes.
		final int result = 12;
		activity.setResult(result);
		PaymentModel.setTanPin("", "");
		activity.finish();
	}
}
