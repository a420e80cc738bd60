package com.dratarel.sync;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dratarel.common.model.AppPreferences;

/**
 * Base class for one sync task. Each start becomes a SERVICE_START on its own HandlerThread.
 * Subclasses chain requests through mServiceHandler and call afterSync to record the time and
 * stop.
 */
public abstract class SyncItem extends Service {
    /**
     * Any reply code equal to these values would be taken as start or done and would never reach
     * onMessage.
     */
    protected final int SERVICE_START = 9998;
    protected final int SERVICE_DONE = 9999;
    private Looper mServiceLooper = null;
    protected SyncItemServiceHandler mServiceHandler = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    @Override
    public void onCreate() {
        // getServiceName is called during onCreate, so it must not depend on state set later.
        HandlerThread thread = new HandlerThread(getServiceName(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new SyncItemServiceHandler(this, mServiceLooper);
    }

    @Override
    public void onDestroy() {
        if (mServiceLooper != null) {
            mServiceLooper.quit();
        }
        super.onDestroy();
    }

    public abstract void onMessage(Message msg);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // For each start request, send a message to start a job and deliver the
        // start ID so we know which request we're stopping when we finish the
        // job
        sendStartServiceMessage(startId);

        return START_NOT_STICKY;
    }

    public boolean isSyncNow() {
        // interval in minutes, timestamps in milliseconds
        long timeSinceLastSync = getSyncInterval() * 60 * 1000L;
        long currentTimeStamp = System.currentTimeMillis();
        long lastSyncTimeStamp = AppPreferences.getLong2(this, getServiceName());
        return currentTimeStamp > (timeSinceLastSync + lastSyncTimeStamp);
    }

    public abstract String getServiceName();

    public abstract int getSyncInterval();

    public abstract void afterSync();

    public abstract void performSync();

    public void sendStartServiceMessage(int startId) {
        Message msg = mServiceHandler.obtainMessage();
        msg.what = SERVICE_START;
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
    }

    /**
     * This message carries no start id; the handler stops with the last start id it received.
     */
    public void sendStopServiceMessage() {
        Message msg = mServiceHandler.obtainMessage();
        msg.what = SERVICE_DONE;
        mServiceHandler.sendMessage(msg);
    }
}
