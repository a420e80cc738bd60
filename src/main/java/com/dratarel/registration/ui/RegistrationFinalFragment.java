/*
 * Shows the success screen. When the activity is live and the session valid, it sets result code 4
 * on the host activity and sets the shared VpActivity.forceFinish flag. It wires the button to
 * FinalButtonListener, which stores "REGISTER_PAYMENT" under "paymentActivation" and finishes the
 * activity.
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
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

/**
 * Fragment that signals the successful registration to the user
 * 
 */
public final class RegistrationFinalFragment extends Fragment {
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		ViewGroup mainGroup = (ViewGroup) inflater.inflate(R.layout.registration_final, parent, false);
		if (!getActivity().isFinishing() && SessionState.isValid()) {
			VPApp.applyBoldFont((TextView) mainGroup.findViewById(R.id.registration_final_title));
			Button b = (Button) mainGroup.findViewById(R.id.registration_final_button);
			// The result is set while the view is built, before any click, so it is already in
			// place when the button finishes the activity.
			getActivity().setResult(4);
			VpActivity.forceFinish = true;
			b.setOnClickListener(new FinalButtonListener(this));
			VPApp.applyFont(mainGroup);
		}
		return mainGroup;
	}
}
