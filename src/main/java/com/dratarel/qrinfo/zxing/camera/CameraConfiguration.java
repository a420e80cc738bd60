package com.dratarel.qrinfo.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.WindowManager;

import java.util.List;

/**
 * Reads the screen size and the camera's preview format once, picks the supported preview size
 * nearest to the screen and applies it to the camera.
 */
@SuppressWarnings("deprecation")
// ok for camera
final class CameraConfiguration {

    private final Context context;
    private Point         screenResolution;
    private Point         cameraResolution;
    private int           previewFormat;
    private String        previewFormatString;

    CameraConfiguration(final Context context) {
        this.context = context;
    }

    final void initFromCameraParameters(final Camera camera) {
        final Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        screenResolution = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenResolution);
        cameraResolution = findPreviewSize(parameters);
    }

    final void setDesiredCameraParameters(final Camera camera) {
        final Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
    }

    /**
     * The supported size whose width and height differ least from the screen's; the current
     * preview size when the camera lists none.
     */
    private Point findPreviewSize(final Camera.Parameters parameters) {
        Camera.Size best = parameters.getPreviewSize();
        final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            for (final Camera.Size size : sizes) {
                final int diff = Math.abs(size.width - screenResolution.x) + Math.abs(size.height - screenResolution.y);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return new Point(best.width, best.height);
    }

    final int getPreviewFormat() {
        return previewFormat;
    }

    final String getPreviewFormatString() {
        return previewFormatString;
    }

    final Point getScreenResolution() {
        return screenResolution;
    }

    final Point getCameraResolution() {
        return cameraResolution;
    }
}
