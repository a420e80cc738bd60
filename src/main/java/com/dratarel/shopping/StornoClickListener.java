/*
 * Starts the cancel flow of the receipt screen by calling requestStornoId on the SelectedShopActvt
 * it holds.
 */
package com.dratarel.shopping;

import android.view.View;

/**
 * ClickListener for managing the storno selection
 */

final class StornoClickListener implements View.OnClickListener {

    final SelectedShopActvt activity;

    StornoClickListener(SelectedShopActvt activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.requestStornoId();
    }

}
