/*
 * Closes the loyalty card registration screen when its cancel button is clicked, by finishing the
 * PointsActvt it holds.
 */
package com.dratarel.shopping;

import android.view.View;

/**
 * ClickListener to cancel the loyalty card registration
 */
final class CancelClickListener implements View.OnClickListener {

    final PointsActvt activity;

    CancelClickListener(PointsActvt activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
