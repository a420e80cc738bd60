package com.dratarel.registration.ui;

import android.view.View;

/**
 * Helper class for clicking the button
 * 
 */
final class ErrorButtonListener implements View.OnClickListener {
	/**
	 * reference to the owning {@link RegistrationErrorFragment} parent
	 */
	public final RegistrationErrorFragment owner;

	/**
	 * constructor
	 * 
	 * <p>
	 * Creates a new helper instance
	 * </p>
	 * 
	 * @param owner
	 *            reference to the owning {@link RegistrationErrorFragment} parent
	 */
	ErrorButtonListener(RegistrationErrorFragment owner) {
		this.owner = owner;
	}

	/**
	 * Registration context retries the registration, and payment context returns to the form. An
	 * unset mode (-1) makes the click do nothing.
	 */
	public final void onClick(View v) {
		if (owner.mode == RegistrationErrorFragment.REGISTRATION_ACTIVITY) {
			((RegistrationActivity) owner.getActivity()).retryRegistration();
		} else if (owner.mode == RegistrationErrorFragment.PAYMENT_REG_ACTIVITY) {
			((PaymentRegistrationActivity) owner.getActivity()).showFragment(PaymentRegistrationActivity.PAYMENT_REG_FRAGMENT);
		}
	}
}
