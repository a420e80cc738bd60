package com.dratarel.qrinfo.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Auto focus callback that notifies the configured handler about the result after a delay.
 */
final class AutoFocusHandler implements Camera.AutoFocusCallback {

    private static final long AUTOFOCUS_INTERVAL_MS = 1500L;
    private static final String TAG = AutoFocusHandler.class.getSimpleName();

    private Handler            handler;
    private int                messageId;

    /**
     * Called with null to detach; a callback that arrives after that sends nothing.
     */
    final void configure(final Handler newHandler, final int newMessageId) {
        handler = newHandler;
        messageId = newMessageId;
    }

    /**
     * @param success
     *            <code>boolean</code> if the autofocuse has been successfully finished
     * @param camera
     *            the instance from the camera to call
     * @see android.hardware.Camera.AutoFocusCallback#onAutoFocus(boolean, Camera)
     */
    @Override
    public final void onAutoFocus(final boolean success, final Camera camera) {
        if (handler != null) {
            final Message message = handler.obtainMessage(messageId, Boolean.valueOf(success));
            // Simulate continuous autofocus by sending a focus request every
            // AUTOFOCUS_INTERVAL_MS milliseconds.
            handler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
            // Clearing the handler makes each configure() good for one result; later callbacks
            // send nothing until requestAutoFocus configures it again.
            handler = null;
        }
    }
}
