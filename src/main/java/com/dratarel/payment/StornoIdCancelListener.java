package com.dratarel.payment;

import android.view.View;

/**
 * This class is responsible for listening to clicks on the cancel button.
 *
 */
final class StornoIdCancelListener implements View.OnClickListener {
	
	private final StornoIdActvt activity;
	
	/**
	 * Constructor that stores the only reference.
	 * 
	 * @param owner
	 *            is a reference to the owner of the button
	 */
	StornoIdCancelListener(final StornoIdActvt owner) {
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
		// No result is set here, so the caller sees RESULT_CANCELED unless a result was set
		// earlier.
		activity.finish();
	}
}
