package com.dratarel.payment;

import android.view.View;

/**
 * This class is responsible for listening to Pin Tan button clicks.
 *
 */
final class PinTanButtonListener implements View.OnClickListener {
	/**
	 * The owner of the pin box button.
	 * 
	 */
	private final PinTanActivity activity;
	/**
	 * Constructor that stores the Activity reference.
	 * 
	 * @param owner
	 *            is a reference to the owner of the button
	 */
	PinTanButtonListener(final PinTanActivity owner) {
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
		// This does the same as the enter key in PinTanKeyListener, so button and keyboard behave
		// alike.
		PinTanActivity.submitPinTan(activity);
	}
}
