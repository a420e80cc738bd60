/*
 * Forwards a click on its view to the store detail screen's dialPhone action.
 */
package com.dratarel.stores;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {

    final StoreInfoDetail detail;

    DetailClickListener(StoreInfoDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void onClick(View v) {
        detail.dialPhone();
    }

}
