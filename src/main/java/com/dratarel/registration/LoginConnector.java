/*
 * Runnable that shows a connecting progress dialog on the Login screen, then starts basic
 * provisioning with the trimmed username and password, reporting back through the login's
 * syncCallback.
 */
package com.dratarel.registration;

import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.vpmpreis.R;

final class LoginConnector implements Runnable 
{
    final Login login;

    LoginConnector(Login login)
    {
        this.login = login;
    }

    @Override
    public final void run()
    {
        login.showProgress(login.getString(R.string.progress_title_connecting), login.getString(R.string.progressbar_text));
        PhoneRegistration.provisionBasic(login, login.syncCallback, login.username.trim(), login.password.trim());
    }
}
