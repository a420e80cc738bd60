/*
 * Holds a tap back in the background for FlyerFragment.TIME_FOR_TAP_DELAY, then toggles the
 * fragment's indicator at the tap's raw screen Y on the UI thread. The toggle happens only if the
 * fragment's shared tapBlocked flag is still set when the wait ends.
 */
package com.dratarel.offers.ui;

import android.os.AsyncTask;
import android.view.MotionEvent;

final class FlyerTapTask extends AsyncTask {

  private FlyerTapTask(FlyerFragment fragment) {
    super();
    flyerFragment = fragment;
  }

  FlyerTapTask(FlyerFragment fragment, byte unused) {
    this(fragment);
  }

  /**
   * Nach derm Ausführen
   */
  @Override
  protected final void onPostExecute(Object resultGeneric) {
  }

  /**
   * Vor dem Ausführen
   */
  @Override
  protected final void onPreExecute() {
  }

  /**
   * Wird vom ausführen mit progress aufgerufen
   */
  @Override
  protected final void onProgressUpdate(Object[] values) {
    // Runs on the UI thread after publishProgress; the progress values are ignored, and rawY was
    // written by recordTap on the background thread.
    flyerFragment.toggleIndicator(rawY);
  }

  /**
   * Ausführen im Hintergrund (Kein Zugriff auf UI-Element)
   */
  @Override
  protected final Object doInBackground(Object[] motionEventsInArray) {
    return recordTap((MotionEvent[]) motionEventsInArray);
  }

  private String recordTap(MotionEvent motionEvent[]) {
    // tapBlocked is raised before the wait; if anything resets it during the sleep,
    // publishProgress is skipped, and it is cleared again at the end either way.
    flyerFragment.tapBlocked = true;
    rawY = motionEvent[0].getRawY();
    try {
      Thread.sleep(FlyerFragment.TIME_FOR_TAP_DELAY);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
    if (flyerFragment.tapBlocked) {
      publishProgress(new Void[0]);
    }
    // Fertig
    flyerFragment.tapBlocked = false;
    return null;
  }

  float rawY;
  final FlyerFragment flyerFragment;

}
