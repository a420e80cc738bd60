/*
 * Opens the LoginWithPayment screen from the main activity and asks for a result under request
 * code 26, which the activity's result callback receives.
 */
package com.dratarel.vpmpreis.main;

import android.content.Intent;

import com.dratarel.registration.payment.LoginWithPayment;

final class LoginPaymentRunnable implements Runnable {

    final MPreis_MainActvt activity;

    LoginPaymentRunnable(MPreis_MainActvt act){
        activity = act;
    }

    @Override
    public final void run() {
        Intent i = new Intent(activity, LoginWithPayment.class);
        activity.startActivityForResult(i, 26);
    }
}
