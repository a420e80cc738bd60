package com.dratarel.payment;

import android.content.Intent;
import android.view.View;

import com.dratarel.payment.engine.PaymentModel;

/**
 * This class is responsible for listening to button clicks on the scan first
 * page. A click either cancels or starts the authorization.
 *
 */
final class ScanFirstButtonListener implements View.OnClickListener {
	
	private final ScanFirstActvt activity;
	
	private final boolean authorize;
	/**
	 * Constructor that stores the Activity reference.
	 * 
	 * @param owner
	 *            is a reference to the owner of the button
	 */
	ScanFirstButtonListener(final ScanFirstActvt owner,
			final boolean doAuthorize) {
		super();
		activity = owner;
		authorize = doAuthorize;
	}

	/**
	 * This is called when the button is clicked.
	 * @param view
	 *            is the view receiving the click
	 */
	@Override
	public void onClick(final View view) {
		// When authorize is true, the page closes with result 6 after PaymentModel.setTanPin gets
		// two empty strings. Otherwise AutorizeActvt is started.
		if (authorize) {
			final int result = 6;
			activity.setResult(result);
			PaymentModel.setTanPin("", "");
			activity.finish();
		} else {
			final Intent intent = new Intent(activity, AutorizeActvt.class);
			// This page sends 1, while QRCodeButtonListener sends 0.
			intent.putExtra(
					"authorize_for_barcode",
					1);
			// Request code 5 comes back to the activity's onActivityResult.
			activity.startActivityForResult(
					intent,
					5);
		}
	}
}
