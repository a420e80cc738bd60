/*
 * Forwards a click on its view to the store detail screen's showOnMap action.
 */
package com.dratarel.stores;

import android.view.View;

final class DetailActionListener implements View.OnClickListener {

    final StoreInfoDetail detail;

    DetailActionListener(StoreInfoDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void onClick(View v) {
        detail.showOnMap();
    }

}
