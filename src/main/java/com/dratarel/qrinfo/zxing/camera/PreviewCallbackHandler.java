package com.dratarel.qrinfo.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Preview callback that forwards the preview frames of {@link CameraManager} to a configured handler.
 */
final class PreviewCallbackHandler implements Camera.PreviewCallback {
    private static final String   TAG = PreviewCallbackHandler.class.getSimpleName();

    private final CameraConfiguration configManager;
    private final boolean         useOneShotPreview;
    private Handler               handler;
    private int                   message;

    PreviewCallbackHandler(final CameraConfiguration configManager, final boolean useOneShotPreview) {
        this.configManager = configManager;
        this.useOneShotPreview = useOneShotPreview;
    }

    final void configure(final Handler newHandler, final int newMessageId) {
        handler = newHandler;
        message = newMessageId;
    }

    /**
     * Sends the preview frame together with the camera resolution to the configured handler. Does
     * nothing if no handler is configured.
     * 
     * @param data
     *            The raw camera preview data
     * @param camera
     *            The camera instance.
     * @see android.hardware.Camera.PreviewCallback#onPreviewFrame(byte[], Camera)
     */
    @Override
    public final void onPreviewFrame(final byte[] data, final Camera camera) {
        // The resolution travels in arg1 and arg2 because the byte array carries no dimensions.
        final Point cameraResolution = configManager.getCameraResolution();
        if (!useOneShotPreview) {
            // Removing the continuous callback after one frame means each requestPreviewFrame
            // yields at most one frame in both modes.
            camera.setPreviewCallback(null);
        }
        if (handler != null) {
            final Message messageMsg = handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data);
            messageMsg.sendToTarget();
            // Cleared so further frames are dropped until the next configure.
            handler = null;
        }
    }
}
