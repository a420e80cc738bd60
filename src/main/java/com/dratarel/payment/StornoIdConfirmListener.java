package com.dratarel.payment;

import android.view.View;

/**
 * This class is responsible for listening to clicks on the confirm button.
 *
 */
final class StornoIdConfirmListener implements View.OnClickListener {
	
	private final StornoIdActvt activity;
	
	/**
	 * Constructor that stores the only reference.
	 * 
	 * @param owner
	 *            is a reference to the owner of the button
	 */
	StornoIdConfirmListener(final StornoIdActvt owner) {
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
		// The result has to be set before finish() for RESULT_OK to reach the caller.
		activity.setResult(android.app.Activity.RESULT_OK);
		activity.finish();
	}
}
