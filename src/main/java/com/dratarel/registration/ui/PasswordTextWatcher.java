/*
 * Reacts to edits in the two password fields of the registration form, and fieldId, fixed at
 * construction, picks which rules apply. In the password field it keeps the strength label
 * current. From 8 characters on, it also stores the password and the username field's text as
 * email in the shared registration, then starts a background strength check. In the retype field
 * it colours the text by whether it matches the password field.
 */
package com.dratarel.registration.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

final class PasswordTextWatcher implements TextWatcher {
    final RegistrationInputFragment fragment;
    /**
     * A layout id. Only the password and retype-password ids do anything; any other id makes
     * onTextChanged a no-op.
     */
    int fieldId;

    PasswordTextWatcher(RegistrationInputFragment fragment, int id) {
        this.fragment = fragment;

        this.fieldId = id;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {

    }

    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        int length = s.length();
        switch (this.fieldId) {
            case R.id.registration_input_password:
                // An empty field resets the label to the neutral strength prompt. One to seven
                // characters show the short-password text without starting a check, so typing 5
                // characters never reaches the strength task.
                if (length != 0) {
                    if (length < 8) {
                        this.fragment.passwordStrengthView.setBackgroundColor(this.fragment.getResources().getColor(R.color.vp_black));
                        this.fragment.passwordStrengthView.setText(this.fragment.getString(R.string.registration_input_password_short));
                        break;
                    }
                    RegistrationManager.sUserRegistration.password = this.fragment.passwordField.getText().toString();
                    RegistrationManager.sUserRegistration.email = this.fragment.usernameField.getText().toString();
                    // The fragment's handler is the first array element and is where the task's
                    // result goes; the other two slots are null.
                    new PasswordStrengthTask(new PasswordValidator()).execute(new Handler[]{this.fragment.handler, null, null});
                    break;
                } else {
                    this.fragment.passwordStrengthView.setBackgroundColor(this.fragment.getResources().getColor(R.color.vp_black));
                    this.fragment.passwordStrengthView.setText(this.fragment.getString(R.string.registration_input_password_strength));
                    return;
                }
            case R.id.registration_input_retype_password:
                String mainPWD = this.fragment.passwordField.getText().toString();
                if (length != 0) {
                    // A length mismatch marks the text red before any string comparison. Equal
                    // lengths are then compared in full. An emptied retype field keeps whatever
                    // colour it had last.
                    if (length != mainPWD.length()) {
                        this.fragment.retypePasswordField.setTextColor(this.fragment.getResources().getColor(R.color.vp_red));
                    } else if (mainPWD.equals(s.toString())) {
                        this.fragment.retypePasswordField.setTextColor(this.fragment.getResources().getColor(R.color.spinner_color));
                    } else {
                        this.fragment.retypePasswordField.setTextColor(this.fragment.getResources().getColor(R.color.vp_red));
                    }
                }
            // The retype case falls through to here and returns.
            default:
                return;
        }
    }

}
