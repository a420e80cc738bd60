/*
 * Click handler for the email-in-use row button; it asks the activity of the adapter's owning
 * fragment to show the mail-in-use fragment.
 */
package com.dratarel.registration.ui;

import android.view.View;

final class EmailInUseClickListener implements View.OnClickListener {

	private ErrorListAdapter owner;

	EmailInUseClickListener(ErrorListAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		((RegistrationActivity) owner.owner.getActivity()).showFragment(RegistrationActivity.MAIL_IN_USE_FRAGMENT);
	}

}
