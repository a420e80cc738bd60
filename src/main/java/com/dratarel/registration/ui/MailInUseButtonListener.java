/*
 * On a click, starts LoginWithPayment from the fragment's host activity, then finishes that host
 * so back navigation does not return to it.
 */
package com.dratarel.registration.ui;

import android.content.Intent;
import android.view.View;

import com.dratarel.registration.payment.LoginWithPayment;

final class MailInUseButtonListener implements View.OnClickListener {

	final MailInUseFragment fragment;

	MailInUseButtonListener(MailInUseFragment frg) {
		fragment = frg;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), LoginWithPayment.class);
		fragment.startActivity(intent);
		fragment.getActivity().finish();
	}
}
