package com.dratarel.qrinfo.zxing.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import com.dratarel.qrinfo.zxing.PlanarYuvSource;
import com.dratarel.vpmpreis.R;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only one talking to it. The
 * implementation encapsulates the steps needed to take preview-sized images, which are used for
 * both preview and decoding.
 */
@SuppressWarnings("deprecation")
// ok for camera
public final class CameraManager {

    private static final String       TAG             = CameraManager.class.getSimpleName();
    private static final int          MIN_FRAME_WIDTH = 240;
    private static final int          MIN_FRAME_HEIGHT = 180;
    private static final int          MAX_FRAME_WIDTH = 800;
    private static final int          MAX_FRAME_HEIGHT = 480;

    private static CameraManager      cameraManager;

    static final int                  sdkVersion;
    static {
        // If the SDK string is not a number, sdkVersion becomes 10000, so it compares as newer
        // than any release.
        int sdk = 10000;
        try {
            sdk = Integer.parseInt(Build.VERSION.SDK);
        } catch (final NumberFormatException e) {
            sdk = 10000;
        }
        sdkVersion = sdk;
    }

    /**
     * Returns null until init has been called.
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Only the first call creates the instance; the context of later calls is ignored.
     */
    public static void init(final Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    private final Context             context;
    private final CameraConfiguration configManager;
    private Camera                    camera;
    private Rect                      framingRect;
    private Rect                      framingRectInPreview;
    private boolean                   initialized;
    private boolean                   previewing;
    private boolean                   reverseImage;
    private final boolean             useOneShotPreview;

    private final PreviewCallbackHandler previewCallback;
    private final AutoFocusHandler    autoFocusCallback;

    private CameraManager(final Context context) {
        this.context = context;
        configManager = new CameraConfiguration(context);
        // Use one shot preview on SDK versions after Cupcake.
        useOneShotPreview = (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE);
        // The callback gets the same one-shot flag, so it and stopPreview agree on whether the
        // continuous callback must be removed by hand.
        previewCallback = new PreviewCallbackHandler(configManager, useOneShotPreview);
        autoFocusCallback = new AutoFocusHandler();
    }

    /**
     * Builds a luminance {@link PlanarYuvSource} specifically to this camera configuration.
     * 
     * @param data
     *            byte array with luminance data.
     * @param width
     *            The width in px.
     * @param height
     *            The height in px.
     * @return A PlanarYuvSource with the given values specific to this camera configuration.
     */
    public final PlanarYuvSource buildLuminanceSource(final byte[] data, final int width, final int height) {
        final Rect rect = getFramingRectInPreview();
        final int previewFormat = configManager.getPreviewFormat();
        final String previewFormatString = configManager.getPreviewFormatString();

        switch (previewFormat) {
        // Both semi-planar formats start with a full-resolution Y plane, which is all
        // PlanarYuvSource reads.
        case PixelFormat.YCbCr_420_SP:

        // Only the Y channel is used, so this format is compatible as well.
        case PixelFormat.YCbCr_422_SP:
            return new PlanarYuvSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(),
                    reverseImage);
        default:
        }

        // Planar YUV 4:2:0 is accepted as well.
        if ("yuv420p".equals(previewFormatString)) {
            return new PlanarYuvSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(),
                    reverseImage);
        }
        // Any other format throws instead of returning a source.
        throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/' + previewFormatString);
    }

    /**
     * Asks the camera hardware to decode the next frame from the preview.
     * 
     * @param handler
     *            The handler to send the message to.
     */
    public final void requestPreviewFrame(final Handler handler) {
        if ((camera != null) && previewing) {
            // Reconfigured on every request because the callback drops its handler after sending
            // one frame.
            previewCallback.configure(handler, R.id.decode);
            // A one-shot callback unregisters itself; the continuous one is removed in
            // onPreviewFrame.
            if (useOneShotPreview) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     * 
     * @param holder
     *            The surface object which the camera will draw preview frames into.
     * @throws IOException
     *             Indicates the camera driver failed to open.
     */
    public final void openDriver(final SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
        }
        // The holder is attached on every call, also when the camera was already open.
        camera.setPreviewDisplay(holder);

        // configure camera only one time
        if (!initialized) {
            // Parameters are read from the camera only once per CameraManager, even across
            // closeDriver and openDriver; the desired parameters below are applied on every open.
            initialized = true;
            configManager.initFromCameraParameters(camera);
        }

        configManager.setDesiredCameraParameters(camera);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read on each open, so a changed preference takes effect the next time the driver is
        // opened.
        reverseImage = prefs.getBoolean("preferences_reverse_image", false);
    }

    /**
     * Closes the camera driver if still in use.
     */
    public final void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Clear the cached rects so they are recalculated for the next camera.
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    /**
     * Asks the camera hardware to perform an autofocus.
     * 
     * @param handler
     *            The Handler to notify when the autofocus completes.
     */
    public final void requestAutoFocus(final Handler handler) {
        if ((camera != null) && previewing) {
            autoFocusCallback.configure(handler, R.id.auto_focus);
            try {
                // Camera.autoFocus throws a RuntimeException on failure; swallowing it stops the
                // focus loop until the next request.
                camera.autoFocus(autoFocusCallback);
            } catch (final Exception e) {
                // Autofocus failures are ignored.
            }
        }
    }

    /**
     * Tells the camera to start drawing preview frames.
     */
    public final void startPreview() {
        if ((camera != null) && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public final void stopPreview() {
        if ((camera != null) && previewing) {
            // One-shot callbacks remove themselves, so only the continuous one has to be cleared.
            if (!useOneShotPreview) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Detaching both handlers means a frame or focus result arriving after the stop sends
            // no message.
            previewCallback.configure(null, 0);
            autoFocusCallback.configure(null, 0);
            previewing = false;
        }
    }

    /**
     * Calculates the framing rect which the UI should draw to show the user where to place the
     * barcode. This target helps with alignment as well as forces the user to hold the device far
     * enough away to ensure the image will be in focus.
     * 
     * @return The rectangle to draw on screen in window coordinates.
     */
    public final Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            Point screenResolution = configManager.getScreenResolution();

            // Example: a 480x800 screen gives width 360 and height 600, clamped to 480; offsets
            // are (480-360)/2=60 and (800-480)/2=160.
            int width = screenResolution.x * 3 / 4;

            if (width < MIN_FRAME_WIDTH) {
                width = MIN_FRAME_WIDTH;
            } else if (width > MAX_FRAME_WIDTH) {
                width = MAX_FRAME_WIDTH;
            }
            int height = screenResolution.y * 3 / 4;
            if (height < MIN_FRAME_HEIGHT) {
                height = MIN_FRAME_HEIGHT;
            } else if (height > MAX_FRAME_HEIGHT) {
                height = MAX_FRAME_HEIGHT;
            }
            // If the screen is narrower than the minimum, the offset goes negative: a width of 200
            // gives 240 and an offset of -20.
            final int leftOffset = (screenResolution.x - width) / 2;
            final int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return framingRect;
    }

    /**
     * Like {@link #getFramingRect} but coordinates are in terms of the preview frame, not UI.
     * 
     * @return The rectangle in preview frame coordinates.
     */
    public final Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            // Needs an open camera; otherwise getFramingRect returns null and cannot be copied.
            // The result stays cached until closeDriver.
            final Rect rect = new Rect(getFramingRect());
            final Point cameraResolution = configManager.getCameraResolution();
            final Point screenResolution = configManager.getScreenResolution();
            // Multiply before divide to keep precision. Example: screen 800x480 and camera 640x480
            // turn left 100 and right 700 into 80 and 560.
            rect.left = (rect.left * cameraResolution.x) / screenResolution.x;
            rect.right = (rect.right * cameraResolution.x) / screenResolution.x;
            rect.top = (rect.top * cameraResolution.y) / screenResolution.y;
            rect.bottom = (rect.bottom * cameraResolution.y) / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }
}
