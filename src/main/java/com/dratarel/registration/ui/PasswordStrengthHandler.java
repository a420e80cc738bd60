/*
 * Turns a password-strength code carried in msg.what into the background colour and text of the
 * fragment's strength label, using the codes defined by PasswordValidator.
 */
package com.dratarel.registration.ui;

import android.os.Handler;
import android.os.Message;

import com.dratarel.vpmpreis.R;

final class PasswordStrengthHandler extends Handler {
    final RegistrationInputFragment fragment;

    PasswordStrengthHandler(RegistrationInputFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The length is read from the field when the message arrives, not when the check started. A
     * result that lands after the user has cut the password below 8 characters is therefore
     * dropped, and the short-password label set while typing stays in place.
     */
    public final void handleMessage(Message msg) {
        // The strength is only shown once the password has the minimum length
        if (this.fragment.passwordField.getText().toString().length() >= 8) {
            // Low shows red, medium yellow, high green, and invalid shows black. Any other value
            // leaves the label as it was. The 8 above must match the short-password threshold in
            // PasswordTextWatcher.
            switch (msg.what) {
                // Each branch returns at once, so exactly one colour and text pair is applied per
                // message. The colour resource and the string resource must be changed together to
                // stay consistent.
                case PasswordValidator.PASSWORD_STRENGTH_LOW:
                    this.fragment.passwordStrengthView.setBackgroundColor(this.fragment.getResources().getColor(R.color.vp_red));
                    this.fragment.passwordStrengthView.setText(this.fragment.getString(R.string.registration_input_password_low));
                    return;
                case PasswordValidator.PASSWORD_STRENGTH_MEDIUM:
                    this.fragment.passwordStrengthView.setBackgroundColor(this.fragment.getResources().getColor(R.color.vp_yellow));
                    this.fragment.passwordStrengthView.setText(this.fragment.getString(R.string.registration_input_password_medium));
                    return;
                case PasswordValidator.PASSWORD_STRENGTH_HIGH:
                    this.fragment.passwordStrengthView.setBackgroundColor(this.fragment.getResources().getColor(R.color.vp_green));
                    this.fragment.passwordStrengthView.setText(this.fragment.getString(R.string.registration_input_password_high));
                    return;
                case PasswordValidator.PASSWORD_INVALID:
                    this.fragment.passwordStrengthView.setBackgroundColor(this.fragment.getResources().getColor(R.color.vp_black));
                    this.fragment.passwordStrengthView.setText(this.fragment.getString(R.string.registration_input_password_invalid));
                    return;
                default:
                    return;
            }
        }
    }

}
