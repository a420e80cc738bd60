/*
 * Runnable that does nothing; it only keeps a reference to the activity.
 */
package com.dratarel.vpmpreis.main;

final class NoopRunnable implements Runnable {

    final MPreis_MainActvt activity;

    NoopRunnable(MPreis_MainActvt act){
        activity = act;
    }

    @Override
    public final void run() {

    }
}
