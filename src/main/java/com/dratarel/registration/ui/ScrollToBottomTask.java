/*
 * Scrolls the fragment's scroll container vertically to the offset the registration activity
 * reports as its pending status, with the horizontal offset kept at 0.
 */
package com.dratarel.registration.ui;

final class ScrollToBottomTask implements Runnable {
    final RegistrationInputFragment fragment;

    ScrollToBottomTask(RegistrationInputFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        int pendingPosition = ((RegistrationActivity)this.fragment.getActivity()).getPendingStatus();
        this.fragment.scrollContainer.scrollTo(0, pendingPosition);
    }

}
