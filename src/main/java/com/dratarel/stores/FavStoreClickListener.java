/*
 * Forwards a click on its view to the favourite store selection activity by calling its
 * openStoreSearch method.
 */
package com.dratarel.stores;

import android.view.View;

final class FavStoreClickListener implements View.OnClickListener {

    final FavStoreSelection activity;

    FavStoreClickListener(FavStoreSelection activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openStoreSearch();
    }

}
