/*
 * Confirm action of the secure codes dialog that opens SecurityCodesActivity. It starts plainly,
 * not for a result, so no result comes back.
 */
package com.dratarel.common.ui;

import android.content.Intent;

import com.dratarel.registration.ui.SecurityCodesActivity;

final class OpenSecurityCodesRunnable implements Runnable {

    final MainActivity activity;

    OpenSecurityCodesRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, SecurityCodesActivity.class);
        activity.startActivity(intent);
    }
}
