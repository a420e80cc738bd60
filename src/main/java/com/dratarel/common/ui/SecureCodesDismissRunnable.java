/*
 * Dismiss action for the secure codes dialog; running it has no effect.
 */
package com.dratarel.common.ui;

final class SecureCodesDismissRunnable implements Runnable {

    final MainActivity activity;

    SecureCodesDismissRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
    }
}
