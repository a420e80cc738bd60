package com.dratarel.registration.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

/**
 * Shown when the e-mail address is already in use; its button opens the login with payment.
 */

public final class MailInUseFragment extends Fragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.registration_mailinuse, container, false);

		if (getActivity().isFinishing() || !SessionState.isValid())
			return rootView; // this happens when we have recreated a fragment in the activity without restarting
									// or relogging in

		Button button = (Button) rootView.findViewById(R.id.reg_mailinuse_button);

		// The listener also finishes the hosting activity, so back does not return to this screen.
		button.setOnClickListener(new MailInUseButtonListener(this));

		VPApp.applyFont(rootView);

		return rootView;
	}

}
