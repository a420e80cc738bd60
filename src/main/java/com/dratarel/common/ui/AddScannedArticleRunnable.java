/*
 * Confirm action for the scanned article question: adds the first scan proposal to the shopping
 * list.
 */
package com.dratarel.common.ui;

final class AddScannedArticleRunnable implements Runnable {

    final MainActivity activity;

    AddScannedArticleRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.addScannedArticle(null);
    }
}
