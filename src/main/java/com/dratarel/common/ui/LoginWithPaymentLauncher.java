package com.dratarel.common.ui;

import android.content.Intent;

import com.dratarel.registration.payment.LoginWithPayment;

/**
 * Opens LoginWithPayment for a result. Request code 8 lets MainActivity's onActivityResult tell
 * this launch apart.
 */
final class LoginWithPaymentLauncher implements Runnable {

    final MainActivity activity;

    LoginWithPaymentLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, LoginWithPayment.class);
        activity.startActivityForResult(intent, 8);
    }
}
