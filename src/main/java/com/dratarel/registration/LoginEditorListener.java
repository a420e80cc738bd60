/*
 * Submits the login when the keyboard's Go action is pressed in the password field, and reports
 * the action as consumed only in that case.
 */
package com.dratarel.registration;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LoginEditorListener implements TextView.OnEditorActionListener {
    final Login login;

    LoginEditorListener(Login login) {
        this.login = login;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean consumed;
        consumed = false;
        // Other actions are not consumed and get default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            // Goes through the same checks as the login button.
            login.submitLogin();
            consumed = true;
        }
        return consumed;
    }
}
