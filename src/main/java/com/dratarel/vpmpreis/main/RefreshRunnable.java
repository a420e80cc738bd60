/*
 * Task that only calls refresh on the main activity when it runs.
 */
package com.dratarel.vpmpreis.main;

final class RefreshRunnable implements Runnable {

    final MPreis_MainActvt activity;

    RefreshRunnable(MPreis_MainActvt actvt){
        activity = actvt;
    }

    @Override
    public final void run() {
        activity.refresh();
    }
}
