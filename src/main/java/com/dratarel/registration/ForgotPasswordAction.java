package com.dratarel.registration;

import android.content.Intent;
import android.net.Uri;

import com.dratarel.common.calls.VersionChecker;

/**
 * Forgot password link and button of Login: opens the portal's forgot password page in the
 * browser, as the settings entry does.
 */
final class ForgotPasswordAction implements Runnable {
    final Login login;

    ForgotPasswordAction(Login login) {
        this.login = login;
    }

    @Override
    public final void run() {
        String url = VersionChecker.getPortalUrlPrefix().concat("mobile/forgotPassword.xhtml");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        login.startActivity(intent);
    }
}
