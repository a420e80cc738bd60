package com.dratarel.common.ui;

import android.os.AsyncTask;

/**
 * refreshContent runs on the AsyncTask worker thread, not on the UI thread.
 */
public final class BackgroundWorkTask extends AsyncTask {

    final MainActivity activity;

    public BackgroundWorkTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        activity.refreshContent();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }
}
