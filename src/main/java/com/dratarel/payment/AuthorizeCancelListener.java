/*
 * Handles a cancel tap for AutorizeActvt by setting that activity's result with an empty intent
 * and then finishing it.
 */
package com.dratarel.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class AuthorizeCancelListener
    implements android.view.View.OnClickListener
{

    AuthorizeCancelListener(AutorizeActvt activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        // Cancel reports RESULT_OK with an empty intent, not RESULT_CANCELED.
        activity.setResult(Activity.RESULT_OK, intent); 
        // finish comes after setResult so that the result is in place when the activity closes.
        activity.finish();
    }

    final AutorizeActvt activity;
}
