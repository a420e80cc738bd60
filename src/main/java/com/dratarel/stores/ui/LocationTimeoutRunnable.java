package com.dratarel.stores.ui;

import android.widget.Toast;

import com.dratarel.vpmpreis.R;

final class LocationTimeoutRunnable implements Runnable {

    final StoreSearchActivity activity;

    LocationTimeoutRunnable(StoreSearchActivity storesearchactivity) {
        activity = storesearchactivity;
    }

    @Override
    public final void run() {
        // Runs 10 s after onCreate. With a position known it does nothing; otherwise a short toast
        // follows.
        if (!activity.storeLocator.hasLocation()) {
            activity.dismissProgress();
            Toast.makeText(activity, activity.getString(R.string.no_location_found), Toast.LENGTH_SHORT).show();
        }
    }
}
