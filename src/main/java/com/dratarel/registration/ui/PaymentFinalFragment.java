/*
 * Last screen of the payer registration. While the session is valid, it sets activity result 34
 * and wires two buttons. FAQ opens CommonWebView with a URL built from the portal prefix plus the
 * faq_url resource. Done calls finishWithSuccess on the hosting PaymentRegistrationActivity.
 */
package com.dratarel.registration.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dratarel.common.CommonWebView;
import com.dratarel.common.VPApp;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

/**
 * Final fragment for payer registration. Used to inform user about valid registration and to
 * give button to open FAQ.
 *
 */
public final class PaymentFinalFragment extends Fragment implements android.view.View.OnClickListener {

    private Button faqButton = null;
    private Button doneButton = null;

	/**
	 * The ids are compared against the stored buttons, which are only set when onCreateView passed
	 * its guard.
	 */
	public final void onClick(View v) {
		if (v.getId() == faqButton.getId()) {
			// button FAQ handling
			StringBuilder url = new StringBuilder(VersionChecker.getPortalUrlPrefix());
			// The URL is the portal prefix followed by the FAQ path resource. It is passed
			// together with the title as extras named "title" and "url".
			url.append(getResources().getString(R.string.faq_url));

			Intent intent = new Intent(getActivity(),CommonWebView.class);
			intent.putExtra("title", "FAQ");
			intent.putExtra("url", url.toString());
			startActivity(intent);
		} else if (v.getId() == doneButton.getId()) {
			// done button clicked, activity finishes with success
			((PaymentRegistrationActivity) getActivity()).finishWithSuccess();
		}
	}

	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		ViewGroup view = null;
		view = (ViewGroup)inflater.inflate(R.layout.payment_registration_final, container, false);

		// When the guard passes, result 34 is set as soon as the view is built, so it is already
		// in place whichever way the activity then finishes.
		if (!getActivity().isFinishing() && SessionState.isSessionValid()) {

			// set fragment callback result to parent activity
			getActivity().setResult(34);

			faqButton = (Button) view.findViewById(R.id.reg_done_faq_button);
			doneButton = (Button) view.findViewById(R.id.reg_done_button);

			faqButton.setOnClickListener(this);
			doneButton.setOnClickListener(this);

			VPApp.applyFont(view);
		}

		return view;
	}
}
