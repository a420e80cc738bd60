/*
 * A Runnable with an empty run body; it keeps the fragment reference and never touches it.
 */
package com.dratarel.common;

final class NoOpRunnable implements Runnable {

    final SettingsFragment owner;

    NoOpRunnable(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void run() {
    }
}
