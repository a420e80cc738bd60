/*
 * Decline action for the automatic rating prompt; it does nothing when run.
 */
package com.dratarel.common.ui;

final class RatingDismissRunnable implements Runnable {

    final MainActivity activity;

    RatingDismissRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

    }
}
