/*
 * Click handler that switches the activity's tile animations on or off. It keeps its state in
 * activity fields: pendingRefresh is the on/off flag and lastStoreId is the time of the last
 * accepted click.
 */
package com.dratarel.vpmpreis.main;

import android.view.View;

import java.util.concurrent.TimeUnit;

/**
 * Toggles the tile animations, ignoring clicks within 750 ms of the last accepted one.
 */
final class DebouncedClickListener implements View.OnClickListener {

    final MPreis_MainActvt activity;

    DebouncedClickListener(MPreis_MainActvt api){
        activity = api;
    }

    @Override
    public final void onClick(View view) {
        // Times are monotonic milliseconds taken from nanoTime; a click counts only when more than
        // 750 ms have passed since the last accepted one.
        if (activity.lastStoreId + 750L < TimeUnit.NANOSECONDS.toMillis(System.nanoTime())) {
            if (activity.pendingRefresh) {
                activity.pendingRefresh = false;
                activity.stopTileAnimations();
            } else {
                activity.pendingRefresh = true;
                activity.startTileAnimations();
            }
            activity.lastStoreId = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        }
    }
}
