/*
 * Runnable that starts StoreSearchActivity, using the favourite store selection activity as the
 * intent's context; nothing happens until something runs it.
 */
package com.dratarel.stores;

import android.content.Intent;

import com.dratarel.stores.ui.StoreSearchActivity;

final class OpenSearchTask implements Runnable {

    final FavStoreSelection activity;

    OpenSearchTask(FavStoreSelection activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, StoreSearchActivity.class);
        activity.startActivity(intent);
    }
}
