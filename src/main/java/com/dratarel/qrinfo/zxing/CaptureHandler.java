/*
 * Drives the scan loop on the thread that creates it: it starts a decode thread, asks the camera
 * for preview frames and autofocus, and reacts to the messages that come back. A failed decode at
 * once requests the next frame, while a success sets SUCCESS and hands the result to the activity;
 * a restart_preview message then begins the next round. The state field gates these steps, and
 * quitSynchronously stops the camera and waits for the decode thread to end.
 */
package com.dratarel.qrinfo.zxing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.dratarel.qrinfo.zxing.camera.CameraManager;
import com.dratarel.vpmpreis.R;

import java.util.Vector;

public final class CaptureHandler extends Handler {

	private static final String TAG = CaptureHandler.class.getSimpleName();

	private final ZXingScanActivity activity;
	private final DecodeThread decodeThread;
	private ScanState state;

	CaptureHandler(final ZXingScanActivity activity, final Vector decodeFormats,
			final String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderResultCallback(activity.getViewfinderView()));
		decodeThread.start();
		// Starting in SUCCESS lets the startPreview call below pass its guard and begin the first
		// round.
		state = ScanState.SUCCESS;

		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		startPreview();
	}

	private void startPreview() {
		// Only SUCCESS leads on, so a restart while already previewing or after quitting does
		// nothing and no second frame request is made.
		if (state == ScanState.SUCCESS) {
			state = ScanState.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
			CameraManager.get().requestAutoFocus(this);
			activity.resetViewfinder();
		}
	}

	public final void quitSynchronously() {
		state = ScanState.DONE;
		CameraManager.get().stopPreview();
		// The quit message stops the decode thread's looper, which lets run return so the join
		// below can finish; an interrupt just ends the wait early.
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	@Override
	public final void handleMessage(final Message message) {
		switch (message.what) {
		case R.id.restart_preview:
			startPreview();
			break;

		case R.id.launch_product_query:
			final String url = (String) message.obj;
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			activity.startActivity(intent);
			break;

		case R.id.return_scan_result:
			final Intent returnIntent = (Intent) message.obj;
			activity.setResult(Activity.RESULT_OK, returnIntent);
			activity.finish();
			break;

		case R.id.decode_succeeded:
			state = ScanState.SUCCESS;
			final Bundle bundle = message.getData();
			if (bundle != null)
				bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
			activity.handleDecodeResult((Result) message.obj);
			break;

		// Autofocus is asked for again only while previewing, so the cycle stops once a decode
		// succeeds or the handler quits.
		case R.id.auto_focus:
			if (state == ScanState.PREVIEW)
				CameraManager.get().requestAutoFocus(this);
			break;

		case R.id.decode_failed:
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			state = ScanState.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
			break;

		}
	}

}
