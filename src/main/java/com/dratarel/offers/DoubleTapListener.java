package com.dratarel.offers;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A single tap toggles the flyer toolbar (message 30 to the pager's handler); a double tap resets
 * the zoom of the current page.
 */
final class DoubleTapListener implements GestureDetector.OnDoubleTapListener
{
  final FlyerViewPagerOLD pager;

  DoubleTapListener(FlyerViewPagerOLD oPager)
  {
    pager = oPager;
  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent e)
  {
    if (pager.handler != null)
    {
      pager.handler.sendEmptyMessage(30);
    }
    return true;
  }

  @Override
  public final boolean onDoubleTap(MotionEvent e)
  {
    pager.setCurrentPage(pager.currentIndex);
    return true;
  }

  @Override
  public final boolean onDoubleTapEvent(MotionEvent e)
  {
    return false;
  }
}
