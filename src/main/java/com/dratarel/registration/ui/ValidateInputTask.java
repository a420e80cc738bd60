package com.dratarel.registration.ui;

final class ValidateInputTask implements Runnable {
    final RegistrationInputFragment fragment;

    ValidateInputTask(RegistrationInputFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Takes the same branch as CheckboxCheckTask without touching the newsletter. A valid retyped
     * password requests registration; otherwise the error fragment is shown.
     */
    public final void run() {
        this.fragment.retypeValid = PasswordValidator.validateRegistration(this.fragment.retypePasswordField.getText().toString());
        if (this.fragment.retypeValid) {
            ((RegistrationActivity)this.fragment.getActivity()).requestRegistration();
        } else {
            ((RegistrationActivity)this.fragment.getActivity()).showFragment(RegistrationActivity.ERROR_FRAGMENT);
        }
    }

}
