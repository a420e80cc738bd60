/*
 * Starts the main activity's store search and passes no view.
 */
package com.dratarel.vpmpreis.main;

final class StoreSearchAltRunnable implements Runnable {

    final MPreis_MainActvt activity;

    StoreSearchAltRunnable(MPreis_MainActvt actvt){
        activity = actvt;
    }

    @Override
    public final void run() {
        activity.startStoreSearch(null);
    }
}
