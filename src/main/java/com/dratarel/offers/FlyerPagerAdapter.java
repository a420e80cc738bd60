/*
 * Gives a ViewPager the page views already built in FlyerViewPagerOLD.pageViews, with pageCount as
 * the count; pages are only added to and removed from the container, never created here.
 */
package com.dratarel.offers;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the page views FlyerViewPagerOLD created in initPages, one per flyer page.
 */
final class FlyerPagerAdapter extends PagerAdapter
{
  final FlyerViewPagerOLD pager;

  FlyerPagerAdapter(FlyerViewPagerOLD oPager)
  {
    pager = oPager;
  }

  @Override
  public final int getCount()
  {
    return pager.pageCount;
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position)
  {
    // pageViews must hold at least pageCount entries, or this index fails.
    View page = pager.pageViews[position];
    container.addView(page);
    return page;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object page)
  {
    container.removeView((View) page);
  }

  @Override
  public final boolean isViewFromObject(View view, Object page)
  {
    return view == page;
  }
}
