/*
 * Shows the main activity's not-registered hint when run.
 */
package com.dratarel.vpmpreis.main;

final class UpdateRunnable implements Runnable {

    final MPreis_MainActvt activity;

    UpdateRunnable(MPreis_MainActvt actvt) {
        activity = actvt;
    }

    @Override
    public final void run() {
        activity.showNotRegisteredHint();
    }
}
