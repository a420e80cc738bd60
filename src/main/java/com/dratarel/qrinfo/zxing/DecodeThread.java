/*
 * Thread that owns a Looper and the DecodeHandler bound to it, so decoding runs off the caller's
 * thread. The constructor builds the hint table from the requested formats, character set and
 * result point callback. run creates the handler and releases a latch, and getHandler blocks on
 * that latch until the handler exists, so callers may ask for it right after start.
 */
package com.dratarel.qrinfo.zxing;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

	public static final String BARCODE_BITMAP = "barcode_bitmap";
	private final ZXingScanActivity activity;
	private final Hashtable decodeHints;
	private Handler handler;
	private final CountDownLatch handlerReady;

	public DecodeThread(ZXingScanActivity activity, Vector decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.activity = activity;
		handlerReady = new CountDownLatch(1);
		decodeHints = new Hashtable(3);

		decodeHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);

		Vector decodeFormats2 = decodeFormats;

		// These hints are built and then passed on to the decoder.
		Hashtable hints = new Hashtable(3);
		// TRY_HARDER is always set, trading speed for a more thorough search of each frame.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		// An empty list leaves every format open. Otherwise QR codes are added to the caller's
		// vector (no copy is made).
		if (!decodeFormats2.isEmpty()) {
			decodeFormats2.addAll(DecodeFormatManager.ADDITIONAL_FORMATS);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats2);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		// The hints are merged into decodeHints, the table the handler receives when run builds
		// it.
		decodeHints.putAll(hints);
	}

	public Handler getHandler() {
		try {
			// Waits until run has created the handler; if the wait is interrupted it ends early
			// and the field may still be null.
			handlerReady.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		// Looper.prepare must come before the handler is built so the handler binds to this
		// thread's looper.
		Looper.prepare();
		handler = new DecodeHandler(activity, decodeHints);
		handlerReady.countDown();
		Looper.loop();
	}

}
