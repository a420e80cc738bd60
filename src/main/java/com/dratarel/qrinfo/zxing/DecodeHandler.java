/*
 * Runs on the decode thread and turns each preview frame into one decode attempt. Frame bytes,
 * width and height arrive in a decode message and are wrapped as a luminance source, binarized and
 * given to a single reused multi-format reader. The outcome goes back to the activity's handler as
 * decode_succeeded, carrying the result and a rendered bitmap, or as decode_failed. A quit message
 * stops this thread's looper.
 */
package com.dratarel.qrinfo.zxing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.dratarel.qrinfo.zxing.camera.CameraManager;
import com.dratarel.vpmpreis.R;

import java.util.Hashtable;

final class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final ZXingScanActivity activity;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(final ZXingScanActivity activity, final Hashtable hints) {
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			byte[] data = (byte[]) message.obj;
			int width = message.arg1;
			int height = message.arg2;

			Result rawResult = null;

			PlanarYuvSource source = CameraManager.get().buildLuminanceSource(data, width, height);
			BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
			try {
				// A frame with no readable code throws ReaderException, which leaves rawResult
				// null and leads to the failure message below.
				rawResult = multiFormatReader.decodeWithState(bitmap);
			} catch (com.google.zxing.ReaderException re) {
				// continue
			} finally {
				// Reset after every attempt, success or failure, so no reader state carries into
				// the next frame.
				multiFormatReader.reset();
			}

			if (rawResult != null) {
				Message success = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);

				Bundle bundle = new Bundle();
				bundle.putParcelable(DecodeThread.BARCODE_BITMAP, source.renderBitmap());
				success.setData(bundle);
				success.sendToTarget();
			} else {
				Message.obtain(activity.getHandler(), R.id.decode_failed).sendToTarget();
			}
			break;
		case R.id.quit:
			Looper.myLooper().quit();
			break;
		}
	}

}
