package com.dratarel.offers;

import android.support.v4.view.ViewPager;

/**
 * Keeps FlyerViewPagerOLD.currentIndex on the shown page and reports the change to the pager's
 * handler as message 29.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener
{
  final FlyerViewPagerOLD pager;

  PageChangeListener(FlyerViewPagerOLD oPager)
  {
    pager = oPager;
  }

  @Override
  public final void onPageSelected(int position)
  {
    pager.currentIndex = position;
    if (pager.handler != null)
    {
      pager.handler.sendEmptyMessage(29);
    }
  }

  @Override
  public final void onPageScrolled(int position, float offset, int offsetPixels)
  {
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }
}
