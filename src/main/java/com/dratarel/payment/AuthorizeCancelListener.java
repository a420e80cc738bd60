package com.dratarel.payment;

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
        // -1 is RESULT_OK, so cancel reports OK with an empty intent, not RESULT_CANCELED.
        activity.setResult(-1, intent); 
        activity.finish();
    }

    final AutorizeActvt activity;
}
