/*
 * When run, starts the fragment's store search, passing null as its argument.
 */
package com.dratarel.common;

final class StoreSearchRunnable implements Runnable {

	final SettingsFragment owner;

    StoreSearchRunnable(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public final void run() {
        owner.startStoreSearch(null);
    }
}
