/*
 * When run, opens the LoginWithPayment activity from the settings fragment with request code 8, so
 * the result comes back to that fragment.
 */
package com.dratarel.common;

import android.content.Intent;

import com.dratarel.registration.payment.LoginWithPayment;

final class LoginPaymentRunnable implements Runnable {

    final SettingsFragment owner;

    LoginPaymentRunnable(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(owner.getActivity(), LoginWithPayment.class);
        owner.startActivityForResult(intent, 8);
    }
}
