package com.dratarel.registration.ui;

final class FinishWithResultRunnable implements Runnable {

    final SecurityCodesActivity activity;

    FinishWithResultRunnable(SecurityCodesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setResult(11);
        activity.finish();
    }
}
