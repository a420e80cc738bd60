/*
 * Custom view drawn over the camera preview. It darkens everything outside CameraManager's framing
 * rectangle, then either shows a captured result bitmap inside it or draws a border, a pulsing
 * laser line and the candidate points the decoder reported. Points enter through
 * addPossibleResultPoint and are read in onDraw, and each list is locked while it is touched. On
 * each frame onDraw swaps in a fresh list, so a point is drawn once large and on the next frame
 * once small and faded. While no bitmap is shown the frame area is redrawn every 80 ms.
 */
package com.dratarel.qrinfo.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.dratarel.qrinfo.zxing.camera.CameraManager;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {

  /**
   * Laser alpha cycles through 8 steps; at 80 ms per frame a full pulse takes 640 ms.
   */
  private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
  private static final long ANIMATION_DELAY = 80L;
  private static final int CURRENT_POINT_OPACITY = 160;
  private static final int MAX_RESULT_POINTS = 20;

  private final Paint paint;
  private Bitmap resultBitmap;
  private final int maskColor;
  private final int resultColor;
  private final int frameColor;
  private final int laserColor;
  private final int resultPointColor;
  private int scannerAlphaIndex;
  private List possibleResultPoints;
  private List lastPossibleResultPoints;

  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint = new Paint();
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    frameColor = resources.getColor(R.color.viewfinder_frame);
    laserColor = resources.getColor(R.color.viewfinder_laser);
    resultPointColor = resources.getColor(R.color.possible_result_points);
    scannerAlphaIndex = 0;
    possibleResultPoints = new ArrayList(5);
    lastPossibleResultPoints = null;
  }

  public final void clearBitmap() {
    resultBitmap = null;
    invalidate();
  }

  /**
   * Once the list holds more than 20 points the oldest are dropped and the newest 10 are kept.
   * Example: at 21 points subList(0, 11) is cleared, leaving 10.
   */
  public final void addPossibleResultPoint(ResultPoint point) {
    List<ResultPoint> points = possibleResultPoints;
    synchronized (points) {
      points.add(point);
      final int size = points.size();
      if (size > MAX_RESULT_POINTS) {
        points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
      }
    }
  }

  @Override
  public final void onDraw(Canvas canvas) {
    // Without a framing rectangle nothing is drawn and no redraw is scheduled.
    Rect frame = CameraManager.get().getFramingRect();
    if (frame == null) {
      return;
    }
    final int width = canvas.getWidth();
    final int height = canvas.getHeight();

    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    // Four bands cover the area around the frame; the +1 offsets treat frame.right and
    // frame.bottom as inside the frame, so the mask does not overlap it.
    canvas.drawRect(0.0F, 0.0F, width, frame.top, paint);
    canvas.drawRect(0.0F, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0.0F, frame.bottom + 1, width, height, paint);

    if (resultBitmap != null) {
      // With a result bitmap the paint keeps the result colour and only its alpha is changed for
      // drawing the bitmap.
      paint.setAlpha(CURRENT_POINT_OPACITY);
      canvas.drawBitmap(resultBitmap, null, frame, paint);
    } else {
      paint.setColor(frameColor);
      // The border is 2 px thick on every side.
      canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
      canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
      canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
      canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

      paint.setColor(laserColor);
      paint.setAlpha(SCANNER_ALPHA[scannerAlphaIndex]);
      scannerAlphaIndex = (scannerAlphaIndex + 1) % SCANNER_ALPHA.length;
      // The laser is a 3 px band centred on the frame's middle row.
      int middle = frame.height() / 2 + frame.top;
      canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

      // scale from preview coordinates to screen coordinates
      Rect previewFrame = CameraManager.get().getFramingRectInPreview();
      // Points are in preview coordinates. Example: a 600 px wide frame over a 300 px wide preview
      // frame gives scaleX 2, so a point at x 50 is drawn at frame.left + 100.
      float scaleX = (float)frame.width() / previewFrame.width();
      float scaleY = (float)frame.height() / previewFrame.height();

      List<ResultPoint> currentPossible = possibleResultPoints;
      List<ResultPoint> currentLast = lastPossibleResultPoints;
      // A new list is installed before drawing, so points added meanwhile go to it; the drawn list
      // becomes the last list for the next frame. With no new points the last list is cleared, so
      // faded points vanish one frame later.
      if (currentPossible.isEmpty()) {
        lastPossibleResultPoints = null;
      } else {
        possibleResultPoints = new ArrayList(5);
        lastPossibleResultPoints = currentPossible;
        synchronized (currentPossible) {

          boolean drawCircle = false;
          for (ResultPoint point : currentPossible) {

            // Circles alternate between laser and frame colour from one point to the next.
            if (drawCircle) {
              paint.setColor(frameColor);
            } else {
              paint.setColor(laserColor);
            }
            paint.setAlpha(CURRENT_POINT_OPACITY);

            canvas.drawCircle(frame.left + (int)(point.getX() * scaleX), frame.top + (int)(point.getY() * scaleY),
                              6.0F, paint);

            drawCircle = !drawCircle;
          }
        }
      }
      // Last frame's points are drawn smaller, at half the current opacity.
      if (currentLast != null) {
        paint.setColor(resultPointColor);
        paint.setAlpha(CURRENT_POINT_OPACITY / 2);
        synchronized (currentLast) {
          for (ResultPoint point : currentLast) {
            canvas.drawCircle(frame.left + (int)(point.getX() * scaleX), frame.top + (int)(point.getY() * scaleY),
                              3.0F, paint);
          }

        }
      }

      // Only the frame area is invalidated, which keeps the laser and points animating; this step
      // is skipped while a result bitmap is shown.
      postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
  }
}
