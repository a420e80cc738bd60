/*
 * Click handler that aborts login: it closes the dialog, shows a cancellation toast, calls
 * Login.resetLogin and finishes the Login activity.
 */
package com.dratarel.registration;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.dratarel.vpmpreis.R;

final class CancelLoginListener implements android.view.View.OnClickListener
{

    final Login login;
    final Dialog dialog;

    CancelLoginListener(Login login, Dialog dialog)
    {
        this.login = login;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
        Toast.makeText(login, login.getResources().getString(R.string.login_canceled), Toast.LENGTH_LONG).show();
        Login.resetLogin(login);
        login.finish();
    }
}
