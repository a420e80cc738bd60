package com.dratarel.registration.ui;

import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

final class CheckboxCheckTask implements Runnable {
    final RegistrationInputFragment fragment;

    CheckboxCheckTask(RegistrationInputFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Ticks the newsletter box and records acceptance on the shared registration. It then requests
     * registration if the retyped password validates, and otherwise shows the error fragment.
     */
    public final void run() {
        this.fragment.newsletterChecked = true;
        this.fragment.newsletterBox.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.box_checked));
        RegistrationManager.sUserRegistration.newsletterAccepted = true;
        this.fragment.retypeValid = PasswordValidator.validateRegistration(this.fragment.retypePasswordField.getText().toString());
        if (this.fragment.retypeValid) {
            ((RegistrationActivity)this.fragment.getActivity()).requestRegistration();
        } else {
            ((RegistrationActivity)this.fragment.getActivity()).showFragment(RegistrationActivity.ERROR_FRAGMENT);
        }
    }

}
