package com.dratarel.payment.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.dratarel.payment.Ean13Barcode;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * The id of a one-step payment (nowId) and its countdown. start() runs the server's ttl down on
 * the main thread; every registered handler then gets 216 while more than a minute is left (each
 * time the minutes change), 217 every second in the last minute, and 215 once it has expired.
 *
 * @category Engine
 */
public class OneStepPaymentTimer implements Runnable {

    // reply of the one-step request
    public String nowId;
    public int length;
    public int ttlSeconds;
    public int failuresCount;
    public String pe;
    public String pr;
    public String pl;

    /**
     * The pin from the pin page and its hash; the hash is sent as pinHash with the request.
     */
    public String pin;
    public String pinData;

    private final ArrayList<Handler> handlers = new ArrayList<Handler>();
    private final Handler clock = new Handler(Looper.getMainLooper());
    /** elapsedRealtime at which the id expires. */
    private volatile long endTime = 0;
    private volatile boolean running = false;
    private int lastMinutes = -1;

    /**
     * @param owner gets the timer messages, like the handlers added with addToLists
     */
    public OneStepPaymentTimer(Handler owner) {
        if (owner != null) {
            handlers.add(owner);
        }
    }

    /**
     * Starts the countdown of ttlSeconds. May be called from any thread.
     */
    public final void start() {
        endTime = SystemClock.elapsedRealtime() + ttlSeconds * 1000L;
        lastMinutes = -1;
        running = true;
        clock.removeCallbacks(this);
        clock.post(this);
    }

    public final void stop() {
        running = false;
        clock.removeCallbacks(this);
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * Registers a handler for the timer messages 215, 216 and 217.
     */
    public final void addToLists(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * Sends the current state at once (e.g. to a new view or after a pause) and goes on counting.
     */
    public final void forceCheck() {
        if (running) {
            lastMinutes = -1;
            clock.removeCallbacks(this);
            run();
        }
    }

    /**
     * Seconds left, rounded up; 0 once expired.
     */
    public final int getRemainingSeconds() {
        long ms = endTime - SystemClock.elapsedRealtime();
        return ms <= 0 ? 0 : (int) ((ms + 999) / 1000);
    }

    /**
     * Minutes left, rounded up: 90 seconds count as 2 minutes.
     */
    public final int getRemainingMinutes() {
        return (getRemainingSeconds() + 59) / 60;
    }

    /**
     * The id as shown: like the cancel id, only its last length characters count.
     */
    public String getTan() {
        if (nowId != null && length > 0 && nowId.length() > length) {
            return nowId.substring(nowId.length() - length);
        }
        return nowId;
    }

    /**
     * The id as EAN-8: its last 7 digits (zero-padded) and the check digit.
     */
    public final String getCode() {
        String digits = "0000000" + getTan();
        // The leading 0 gives the check digit routine an even length; it is dropped again.
        return Ean13Barcode.addCheckDigit("0" + digits.substring(digits.length() - 7)).substring(1);
    }

    /**
     * The hash of pin sent instead of the pin: SHA-256, Base64 without line breaks.
     */
    public final String hashPin() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Base64.encodeToString(digest.digest(pin.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final void run() {
        if (!running) {
            return;
        }
        int seconds = getRemainingSeconds();
        if (seconds == 0) {
            running = false;
            sendTimerMessage(215);
            return;
        }
        if (seconds <= 60) {
            sendTimerMessage(217);
        } else if (getRemainingMinutes() != lastMinutes) {
            lastMinutes = getRemainingMinutes();
            sendTimerMessage(216);
        }
        clock.postDelayed(this, 1000);
    }

    protected void sendTimerMessage(int what) {
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(what);
        }
    }
}
