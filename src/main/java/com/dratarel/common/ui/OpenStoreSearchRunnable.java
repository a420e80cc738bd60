/*
 * Yes action of the empty store list dialog, which opens StoreSearchActivity so the user can add a
 * store.
 */
package com.dratarel.common.ui;

import android.content.Intent;

import com.dratarel.stores.ui.StoreSearchActivity;

final class OpenStoreSearchRunnable implements Runnable {

    final MainActivity activity;

    OpenStoreSearchRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startActivity(new Intent(activity, StoreSearchActivity.class));
    }
}
