/*
 * Posted by QueryTextWatcher after it sets a non-empty suggestion adapter; opens the field's
 * drop-down.
 */
package com.dratarel.stores.ui;

final class ShowDropDownRunnable implements Runnable {

    final QueryTextWatcher watcher;

    ShowDropDownRunnable(QueryTextWatcher querytextwatcher) {
        watcher = querytextwatcher;
    }

    @Override
    public final void run() {
        watcher.activity.queryInput.showDropDown();
    }
}
