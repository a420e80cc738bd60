/*
 * Fades BarcodeFragment's screen layer out while it is pressed and back in on release or cancel,
 * and consumes every touch on it.
 */
package com.dratarel.payment.ui;

import android.view.MotionEvent;
import android.view.View;

final class ScreenTouchListener implements View.OnTouchListener {

    // The fragment where the listener is used
    final BarcodeFragment fragment;

    ScreenTouchListener(BarcodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            fragment.screenLayer.startAnimation(fragment.fadeIn);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.screenLayer.startAnimation(fragment.fadeOut);
        }
        // Returning true on ACTION_DOWN is what makes Android deliver the later UP or CANCEL here,
        // so the fade-in always follows.
        return true;
    }
}
