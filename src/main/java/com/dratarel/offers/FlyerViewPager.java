/*
 * ViewPager that turns a tap into a FlyerListener callback and can stop paging.
 * onInterceptTouchEvent remembers the last masked action. An up directly after a down goes to the
 * listener and is not intercepted, and other events reach ViewPager's interception only while
 * paging is enabled.
 */
package com.dratarel.offers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;

public class FlyerViewPager extends ViewPager {
  int lastAction = -1;
  private boolean pagingEnabled = true;
  FlyerListener listener;

  private static int TIME_FOR_TAP_DELAY = 300;

  Timer tapTimer = null;
  boolean tapPending = false;

  public FlyerViewPager(Context context) {
    super(context);
  }

  public FlyerViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    // dieser Code bewirkt, dass ein Tap ein Klick ist. Scrollen erkannt aber
    // nach wie vor.

    String actionText = Integer.toString(motionEvent.getAction());
    boolean ret = false;
    // A listener must be set before the first tap reaches this call.
    if (lastAction == MotionEvent.ACTION_DOWN && motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
      listener.onFlyerTouch(motionEvent);

      lastAction = motionEvent.getActionMasked();

    }
    else {
      lastAction = motionEvent.getActionMasked();
      // With paging off this returns false, so child views keep all touches.
      if (pagingEnabled) {
        ret = super.onInterceptTouchEvent(motionEvent);
      }
    }

    return ret;
  }

  public void setListener(FlyerListener listener) {
    this.listener = listener;
  }

  public void setPagingEnabled(boolean pagingEnabled) {
    this.pagingEnabled = pagingEnabled;
  }
}
