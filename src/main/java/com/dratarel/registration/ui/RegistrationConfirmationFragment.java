/*
 * Builds the confirmation screen from the shared static registration record. Labels get the bold
 * font, and each value view shows the matching field of RegistrationManager.sUserRegistration. The
 * confirm button gets a ConfirmButtonListener, which asks RegistrationActivity to request
 * activation. When the activity is finishing or the session is invalid, nothing is filled in or
 * wired, but the inflated empty layout is still returned.
 */
package com.dratarel.registration.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

/**
 * Fragment showing the entered registration data for confirmation
 * 
 */
public final class RegistrationConfirmationFragment extends Fragment {
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		ViewGroup mainGroup = (ViewGroup) inflater.inflate(R.layout.registration_confirmation, parent, false);
		// The session check comes before any read of sUserRegistration. If it fails, the button
		// gets no listener, so taps on it do nothing.
		if (!getActivity().isFinishing() && SessionState.isValid()) {
			VPApp.applyBoldFont((TextView) mainGroup.findViewById(R.id.registration_confirmation_usertitle_label));
			VPApp.applyBoldFont((TextView) mainGroup.findViewById(R.id.registration_confirmation_firstname_label));
			VPApp.applyBoldFont((TextView) mainGroup.findViewById(R.id.registration_confirmation_lastname_label));
			VPApp.applyBoldFont((TextView) mainGroup.findViewById(R.id.registration_confirmation_email_label));
			VPApp.applyBoldFont((TextView) mainGroup.findViewById(R.id.registration_confirmation_security_label));
			VPApp.applyBoldFont((TextView) mainGroup.findViewById(R.id.registration_confirmation_securityanswer_label));

			((TextView) mainGroup.findViewById(R.id.registration_confirmation_usertitle))
					.setText(RegistrationManager.sUserRegistration.title);
			((TextView) mainGroup.findViewById(R.id.registration_confirmation_firstname))
					.setText(RegistrationManager.sUserRegistration.firstName);
			((TextView) mainGroup.findViewById(R.id.registration_confirmation_lastname))
					.setText(RegistrationManager.sUserRegistration.lastName);
			((TextView) mainGroup.findViewById(R.id.registration_confirmation_email))
					.setText(RegistrationManager.sUserRegistration.email);
			((TextView) mainGroup.findViewById(R.id.registration_confirmation_security))
					.setText(RegistrationManager.sUserRegistration.securityQuestion);
			((TextView) mainGroup.findViewById(R.id.registration_confirmation_securityanswer))
					.setText(RegistrationManager.sUserRegistration.securityAnswer);
			Button b = (Button) mainGroup.findViewById(R.id.registration_confirmation_button);
			// The listener casts the host activity to RegistrationActivity, so this fragment only
			// works inside that activity.
			b.setOnClickListener(new ConfirmButtonListener(this));
			VPApp.applyFont(mainGroup);
		}
		return mainGroup;
	}
}
