package com.dratarel.payment;

import android.view.View;

/**
 * This class is responsible for listening to clicks on the action button.
 *
 */
final class VpNowIdActionListener implements View.OnClickListener {
	
	private final VpNowId activity;
	/**
	 * Constructor that stores the Activity reference.
	 * 
	 * @param owner
	 *            is a reference to the owner of the button
	 */
	VpNowIdActionListener(final VpNowId owner) {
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
		// Opening the pin/tan page is left to the activity, and this listener keeps no state of
		// its own.
		activity.openPinTan();
	}
}
