/*
 * Task that opens the store search on the main activity with a null view argument.
 */
package com.dratarel.vpmpreis.main;

final class StoreSearchRunnable implements Runnable {

    final MPreis_MainActvt activity;

    StoreSearchRunnable(MPreis_MainActvt act){
        activity = act;
    }

    @Override
    public final void run() {
        activity.startStoreSearch(null);
    }
}
