package com.dratarel.registration.ui;

import android.view.View;

import com.dratarel.common.model.AppPreferences;

/**
 * Helper for click events triggered by the button
 */
final class FinalButtonListener implements View.OnClickListener {
	/**
	 * reference to owning {@link RegistrationFinalFragment} instance
	 */
	public final RegistrationFinalFragment owner;

	/**
	 * constructor
	 * 
	 * <p>
	 * Creates a new helper instance
	 * </p>
	 * 
	 * @param owner
	 *            reference to owning {@link RegistrationFinalFragment} instance
	 */
	FinalButtonListener(RegistrationFinalFragment owner) {
		this.owner = owner;
	}

	/**
	 * event handler
	 */
	public final void onClick(View v) {
		// Written before finishing so the preference is stored by the time the activity is gone.
		AppPreferences.setString(owner.getActivity(), "paymentActivation", "REGISTER_PAYMENT");
		owner.getActivity().finish();
	}
}
