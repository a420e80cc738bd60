/*
 * Forwards a tap on the button it is attached to to AutorizeActvt.submitAuthorization, which does
 * the TAN and PIN check.
 */
package com.dratarel.payment;

import android.view.View;

final class AuthorizeOkListener
    implements android.view.View.OnClickListener
{

    AuthorizeOkListener(AutorizeActvt activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.submitAuthorization();
    }

    final AutorizeActvt activity;
}
