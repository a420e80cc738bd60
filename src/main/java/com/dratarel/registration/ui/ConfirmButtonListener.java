package com.dratarel.registration.ui;

import android.view.View;

/**
 * Helper class for clicking on the confirm button
 * 
 */
final class ConfirmButtonListener implements View.OnClickListener {
	/**
	 * reference to the owning {@link RegistrationConfirmationFragment} parent
	 */
	public final RegistrationConfirmationFragment owner;

	/**
	 * @param owner
	 *            reference to the owning {@link RegistrationConfirmationFragment}
	 *            parent
	 */
	ConfirmButtonListener(RegistrationConfirmationFragment owner) {
		this.owner = owner;
	}

	/**
	 * The owner must be attached to a RegistrationActivity, or the cast fails.
	 */
	public final void onClick(View view) {
		((RegistrationActivity) owner.getActivity()).requestActivation();
	}
}
