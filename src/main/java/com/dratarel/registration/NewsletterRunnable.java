/*
 * Runs when the user answers yes to the newsletter question. It checks the newsletter box, records
 * the acceptance in sUserRegistration, shows the progress dialog and starts the basic login.
 */
package com.dratarel.registration;

import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

final class NewsletterRunnable implements Runnable {
    final Login login;

    NewsletterRunnable(Login login) {
        this.login = login;
    }

    @Override
    public final void run() {
        login.newsletterChecked = true;
        login.newsletterCheckBox.setImageDrawable(login.getResources().getDrawable(
                R.drawable.box_checked));
        RegistrationManager.sUserRegistration.newsletterAccepted = true;
        String msgpr = login.getString(R.string.progressbar_text);
        login.showProgress(login.getString(R.string.progress_title_connecting), msgpr);
        // Uses the username and password that submitLogin stored before asking, trimmed just as on
        // the direct path.
        PhoneRegistration.provisionBasic(login, login.syncCallback, login.username.trim(), login.password.trim());
    }
}
