/*
 * Base for a start-up service that runs performInit on its own background thread. Each start
 * request reads the auto-sync extra and posts SERVICE_START with its start id to an
 * InitServiceHandler. That handler calls performInit and routes the replies of the requests it
 * sends, and subclasses get any other message through onMessage. When initialisation ends, the
 * handler broadcasts on mBroadcastUrl and calls callBackgroundBroadcastReceiver.
 */
package com.dratarel.sync;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dratarel.vpmpreis.R;

public abstract class InitService extends Service {

    public static final String INIT = "init";
    public static final String INIT_MESSAGE = "init_message";
    /**
     * These values travel under INIT_MESSAGE on mBroadcastUrl: start, normal stop or demo stop.
     */
    public static final int INIT_STOP = 777;
    public static final int INIT_START = 778;
    public static final int INIT_STOP_DEMO = 779;

    protected static final int SERVICE_DONE = 9999;
    protected static final int SERVICE_DONE_DEMO = 9998;
    protected static final int SERVICE_START = 9997;

    private Looper mServiceLooper = null;
    protected InitServiceHandler mServiceHandler = null;
    protected boolean isAutoSync = false;
    /**
     * Action of the local broadcasts the handler sends. It is read from resources in onCreate, so
     * it is null until then.
     */
    String mBroadcastUrl = null;

    final void callBackgroundBroadcastReceiver() {
        Intent callBroadAccessEndService = new Intent();
        // Uses the same action that SyncAppService sends, but without the auto_sync extra.
        callBroadAccessEndService.setAction(getString(R.string.background_broadcast_url));
        sendBroadcast(callBroadAccessEndService);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mBroadcastUrl = getString(R.string.init_broadcast_url);
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new InitServiceHandler(this, mServiceLooper);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        mServiceLooper.quit();
        super.onDestroy();
    }

    protected void onHandleIntent(Intent intent) {
        performInit();
    }

    protected abstract void onMessage(Message msg);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the extra, isAutoSync keeps the value from an earlier start of this instance.
        if (intent.hasExtra(BackgroundBroadcastReceiver.AUTO_SYNC_FLAG)) {
            isAutoSync = intent.getBooleanExtra(BackgroundBroadcastReceiver.AUTO_SYNC_FLAG, false);
        }
        Message msg = mServiceHandler.obtainMessage();
        msg.what = SERVICE_START;
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        // If the process is killed, the service is not restarted unless new start requests are
        // pending.
        return START_NOT_STICKY;
    }

    protected abstract void performInit();

}
