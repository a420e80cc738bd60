/*
 * ViewPager holding one ImageView per flyer page, created by initPages and backed by a
 * FlyerPagerAdapter, with pinch zoom and drag added to paging. In paging mode a second finger
 * switches the current page view to MATRIX scaling and turns paging off. In that zoomed mode one
 * finger drags and two fingers scale. The matrix is kept within the screen and capped at MAX_ZOOM
 * once fingers lift, and shrinking below 1x resets it, with paging returning at the next finger
 * up. The gesture detector sees each event first, and setCurrentPage clears the zoom before
 * switching.
 */
package com.dratarel.offers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FlyerViewPagerOLD extends ViewPager implements GestureDetector.OnGestureListener {

  private static final String LOG_TAG = "FlyerViewPager";

  private Context context = null;

  /**
   * View handling
   */

  boolean pagingEnabled = true;

  // identify current page
  int currentIndex = 0;

  // max pages
  int pageCount = -1;

  /**
   * Indexed by page position and filled by initPages.
   */
  ImageView[] pageViews = null;

  Handler handler = null;

  // ignore all touch events while set
  boolean touchDisabled = false;

  // paging is enabled again with the next finger up
  boolean pagingSuspended = false;

  /**
   * Multitouch handling
   */
  private GestureDetector gestureDetector = null;

  private static final int NONE = 0;

  private static final int DRAG = 1;

  private static final int ZOOM = 2;

  private static final float MAX_ZOOM = 5.0F;

  // These matrices will be used to scale points of the image
  Matrix matrix = new Matrix();

  /**
   * Snapshot taken when a gesture starts; each move rebuilds matrix from it, so changes do not
   * pile up across move events.
   */
  Matrix savedMatrix = new Matrix();

  // The 3 states (events) which the user is trying to perform
  int touchMode = NONE;

  // these PointF objects are used to record the point(s) the user is touching
  PointF startPoint = new PointF();

  PointF midPoint = new PointF();

  /**
   * Finger spacing when the second finger went down; the base of the zoom ratio.
   */
  float oldDistance = 1f;

  FlyerPagerAdapter adapter = null;

  // screen size
  int screenHeight = -1;

  int screenWidth = -1;

  public FlyerViewPagerOLD(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // This class is the gesture listener and all its callbacks return false, so the detector
    // reports an event as handled only through the double-tap listener.
    gestureDetector = new GestureDetector(this);
    gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
    this.setOnPageChangeListener(new PageChangeListener(this));
  }

  /** Determine the space between the first two fingers */
  private static float spacing(MotionEvent event) {
    // Distance between pointers 0 and 1; fingers at (0,0) and (30,40) give 50. Needs at least two
    // pointers.
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return FloatMath.sqrt(x * x + y * y);
  }

  /**
   * Calculate the mid point of the first two fingers
   */
  private static void midPoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }

  /**
   * Get the imageView for a specified position
   * 
   * @param index
   */
  public final ImageView getPageView(int index) {
    // Valid only after initPages, for indexes 0 to pages - 1.
    return this.pageViews[index];
  }

  /**
   * initialize one image view per page
   * 
   * @param pages
   */
  public final void initPages(int pages) {
    this.pageCount = pages;
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();
    adapter = new FlyerPagerAdapter(this);
    pageViews = new ImageView[pageCount];
    for (int k = 0; k < pageViews.length; k++) {
      pageViews[k] = new ImageView(context);
      RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      // -1 is RelativeLayout.TRUE, so each view is centred vertically; FIT_CENTER is the unzoomed
      // state that setCurrentPage and the zoom-out path return to.
      parms.addRule(RelativeLayout.CENTER_VERTICAL, -1);
      pageViews[k].setLayoutParams(parms);
      pageViews[k].setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
    // The adapter is attached only after every page view exists.
    this.setAdapter(adapter);
  }

  public final int getPageCount() {
    // Comes from the adapter, which exists only after initPages.
    return this.adapter.getCount();
  }

  /**
   * read current page
   */
  public final int getCurrentPage() {
    return this.currentIndex;
  }

  /*------------------------------------------------------*\
   |*					  Override Methoden					 *|
   \*------------------------------------------------------*/

  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;

  }

  @Override
  public void onLongPress(MotionEvent e) {

  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // Consumed with no paging or zoom while touch is disabled.
    if (touchDisabled) {
      return true;
    }

    if (!pagingEnabled) {
      // Zoomed mode: an event consumed by the detector's double-tap listener ends handling here.
      if (gestureDetector.onTouchEvent(event)) {
        return true;
      }

      switch (event.getAction() & MotionEvent.ACTION_MASK) {

      case MotionEvent.ACTION_DOWN:
        // One finger: snapshot the matrix and the touch start for dragging.
        savedMatrix.set(matrix);
        startPoint.set(event.getX(), event.getY());
        touchMode = DRAG;
        break;

      // second finger pressed down
      case MotionEvent.ACTION_POINTER_DOWN:
        // Spacing of 10 px or less does not start a zoom, which keeps the ratio newDistance /
        // oldDistance off a tiny base.
        oldDistance = spacing(event);
        if (oldDistance > 10f) {
          savedMatrix.set(matrix);
          midPoint(midPoint, event);
          touchMode = ZOOM;
        }
        break;

      // Upper finger UP!
      case MotionEvent.ACTION_POINTER_UP:
        // The finger left behind does not drag until a new first-finger down.
        touchMode = NONE;
        break;

      // First finger up enables paging again after zooming out
      case MotionEvent.ACTION_UP:
        // pagingEnabled is false in this branch, so this turns paging back on after a zoom-out.
        if (pagingSuspended) {
          setPagingEnabled(!pagingEnabled);
          pagingSuspended = false;
        }
        touchMode = NONE;
        break;

      case MotionEvent.ACTION_MOVE:
        if (touchMode == DRAG) {
          matrix.set(savedMatrix);
          // Translation is the finger's offset from its start, applied to the snapshot.
          matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
        }
        else if (touchMode == ZOOM) {

          float newDistance = spacing(event);
          if (newDistance > 10f) {
            matrix.set(savedMatrix);
            // Spacing that grows from 100 px to 150 px scales the snapshot by 1.5 about the
            // midpoint.
            float scale = newDistance / oldDistance;

            matrix.postScale(scale, scale, midPoint.x, midPoint.y);

          }
        }
        break;
      }

      // max / min settings
      float[] values = new float[9];
      matrix.getValues(values);

      // The current page view must hold a drawable here; only MSCALE_X is read, since both axes
      // are always scaled alike.
      float imgHeight = pageViews[currentIndex].getDrawable().getIntrinsicHeight();
      float imgWidth = pageViews[currentIndex].getDrawable().getIntrinsicWidth();
      float scaledHeight = imgHeight * values[Matrix.MSCALE_X];
      float scaledWidth = imgWidth * values[Matrix.MSCALE_X];

      // Lowest translation before the far edge passes the screen edge: image height 2000 on an 800
      // px screen gives -1200.
      float minY = -scaledHeight + screenHeight;
      float minX = -scaledWidth + screenWidth;

      // Y-Ausrichtung
      if (scaledHeight < screenHeight) {
        // A smaller image is centred, e.g. 600 on 800 gives 100; a larger one past either edge is
        // snapped to 10 px beyond it.
        values[Matrix.MTRANS_Y] = (screenHeight - scaledHeight) / 2;
      }
      else if (values[Matrix.MTRANS_Y] < minY) {
        values[Matrix.MTRANS_Y] = minY - 10;
      }
      else if (values[Matrix.MTRANS_Y] > 0) {
        values[Matrix.MTRANS_Y] = 10;
      }

      // X-Ausrichtung
      if (scaledWidth < screenWidth)

      {
        // Same rules horizontally.
        values[Matrix.MTRANS_X] = (screenWidth - scaledWidth) / 2;
      }
      else if (values[Matrix.MTRANS_X] < minX) {
        values[Matrix.MTRANS_X] = minX - 10;
      }
      else if (values[Matrix.MTRANS_X] > 0) {
        values[Matrix.MTRANS_X] = 10;
      }

      // Maximum zoom
      if (touchMode == NONE) {
        // Checked only after the fingers lift, so a pinch may pass the cap while it is in
        // progress.
        if (values[Matrix.MSCALE_X] > FlyerViewPagerOLD.MAX_ZOOM) {
          values[Matrix.MSCALE_X] = FlyerViewPagerOLD.MAX_ZOOM;
          values[Matrix.MSCALE_Y] = FlyerViewPagerOLD.MAX_ZOOM;

          float[] tempValues = new float[9];
          savedMatrix.getValues(tempValues);

          if (tempValues[Matrix.MSCALE_X] < FlyerViewPagerOLD.MAX_ZOOM) {
            // The translation comes from the snapshot scaled by 5 / saved scale: a saved scale of
            // 2.5 with x -100 gives factor 2 and x -200.
            float factor = values[Matrix.MSCALE_X] / tempValues[Matrix.MSCALE_X];
            tempValues[Matrix.MTRANS_X] = factor * tempValues[Matrix.MTRANS_X];
            tempValues[Matrix.MTRANS_Y] = factor * tempValues[Matrix.MTRANS_Y];
          }

          values[Matrix.MTRANS_X] = tempValues[Matrix.MTRANS_X];
          values[Matrix.MTRANS_Y] = tempValues[Matrix.MTRANS_Y];
        }
        else if (scaledWidth / imgWidth < 1) {

          // Shrunk below 1x: the view returns to FIT_CENTER with cleared matrices, and paging
          // returns at the next ACTION_UP.
          pageViews[currentIndex].setScaleType(ImageView.ScaleType.FIT_CENTER);
          pageViews[currentIndex].setImageMatrix(matrix);
          matrix.reset();
          savedMatrix.reset();
          pagingSuspended = true;

          return true;
        }
      }

      matrix.setValues(values);
      pageViews[currentIndex].setImageMatrix(matrix);
      adapter.notifyDataSetChanged();
    }

    else {

      if (gestureDetector.onTouchEvent(event)) {
        return true;
      }

      // Manage drag and pinch event
      boolean handled = false;
      boolean finishTouch = false;

      switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_MOVE:
        if (touchMode == ZOOM) {
          handled = true;
          float newDistance = spacing(event);
          if (newDistance > 10f) {
            matrix.set(savedMatrix);
            float scale = newDistance / oldDistance;

            matrix.postScale(scale, scale, midPoint.x, midPoint.y);

          }
        }
        break;

      case MotionEvent.ACTION_DOWN:
        break;

      case MotionEvent.ACTION_POINTER_DOWN:
        oldDistance = spacing(event);
        // A second finger enters matrix mode even when its spacing is too small to start a zoom.
        handled = true;
        if (oldDistance > 10f) {
          savedMatrix.set(matrix);
          midPoint(midPoint, event);
          touchMode = ZOOM;
        }
        break;

      case MotionEvent.ACTION_POINTER_UP:
        handled = true;
        finishTouch = true;
        touchMode = NONE;
        break;

      case MotionEvent.ACTION_UP:
        break;

      }

      // max / min settings
      float[] values = new float[9];
      matrix.getValues(values);
      String text = "Matrix values: ";
      for (int k = 0; k < values.length; k++) {
        if (k == Matrix.MSCALE_X) {
          text += " scale:" + values[k];
        }
        else if (k == Matrix.MTRANS_X) {
          text += " x=" + values[k];
        }
        else if (k == Matrix.MTRANS_Y) {
          text += " y=" + values[k];
        }

      }

      if (handled) {
        // Handled events switch the page view to MATRIX and turn paging off, so later touches take
        // the zoomed branch above.
        pageViews[currentIndex].setScaleType(ImageView.ScaleType.MATRIX);
        pageViews[currentIndex].setImageMatrix(matrix);
        adapter.notifyDataSetChanged();
        pagingEnabled = false;
      }
      else if (finishTouch) {
        matrix.reset();
        savedMatrix.reset();
      }
      else {
        // Single-finger downs, moves and ups reach ViewPager, so swipes page normally.
        return super.onTouchEvent(event);
      }
    }
    return true;
  }

  /**
   * Set current page - resets the zoom of the page being left
   * 
   * @param page
   */
  public void setCurrentPage(int page) {
    matrix.reset();
    savedMatrix.reset();
    setPagingEnabled(true);
    // Runs before setCurrentItem, so currentIndex still names the page being left; FIT_CENTER
    // makes its view ignore the zoom matrix.
    pageViews[currentIndex].setScaleType(ImageView.ScaleType.FIT_CENTER);
    this.setCurrentItem(page);
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  /**
   * Set paging enabled
   * 
   * @param enabled
   */
  public void setPagingEnabled(boolean enabled) {
    this.pagingEnabled = enabled;
  }

  public void setTouchDisabled(boolean disableTouch) {
    this.touchDisabled = disableTouch;
  }

}
