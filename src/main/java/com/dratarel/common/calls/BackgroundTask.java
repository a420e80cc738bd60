/*
 * Runs work on an AsyncTask worker thread: doInBackground calls the subclass's performWork, then
 * marks the status finished under the object's lock, then sends message 2 to the handler given by
 * setHandler and to the download handler of each ImageDownloadTask listener. currentStatus reads
 * the status under the same lock, so other threads see the change. When the task is garbage
 * collected, finalize removes it from RequestQueue.
 */
package com.dratarel.common.calls;

import android.os.AsyncTask;
import android.os.Handler;

import com.dratarel.imagecache.ui.ImageDownloadTask;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public abstract class BackgroundTask extends AsyncTask {

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;
    protected SoftReference<Handler> handlerRef;
    protected int status = STATUS_PENDING;
    /**
     * Filled by addListener; entries that are not ImageDownloadTask instances are kept but never
     * notified.
     */
    private ArrayList listeners = null;

    public abstract void performWork();

    public abstract String getMethodName();

    @Override
    protected Object doInBackground(Object... params) {
        return runInBackground();
    }

    /**
     * Private, so WSCaller's protected runInBackground is a separate method and does not override
     * this one.
     */
    private Void runInBackground() {
        performWork();
        synchronized (this) {
            status = STATUS_FINISHED;
        }
        // A SoftReference may be cleared by the collector; a cleared or unset handler gets no
        // message.
        if (handlerRef != null) {
            Handler handler = handlerRef.get();
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }

        if (listeners != null) {
            for (Object object : listeners) {
                if ((object instanceof ImageDownloadTask)) {
                    Handler downloadHandler = ((ImageDownloadTask) object).downloadHandlerRef.get();
                    if (downloadHandler != null) {
                        downloadHandler.sendEmptyMessage(2);
                    }
                }
            }
        }
        return null;
    }

    public final void setHandler(Handler handler) {
        handlerRef = new SoftReference<Handler>(handler);
    }

    public final void addListener(BackgroundTask listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listener);
    }

    public final int currentStatus() {
        int currentStatus;
        synchronized (this) {
            currentStatus = status;
        }
        return currentStatus;
    }

    @Override
    public void finalize() {
        RequestQueue.getInstance().removeRequest(this);
    }
}
