package com.dratarel.common.ui;

import android.content.Intent;
import android.net.Uri;

import com.dratarel.vpmpreis.R;

/**
 * Accept action for the rating prompt: opens the app's page in the store, as the settings' rate
 * item does.
 */
final class RateAppRunnable implements Runnable {

    final MainActivity activity;

    RateAppRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String packageName = activity.getResources().getString(R.string.package_name);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
