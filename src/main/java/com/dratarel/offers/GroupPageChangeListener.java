/*
 * On each page selection, sends GroupPager's main handler message 25 with the selected position in
 * a Bundle; scroll callbacks are ignored.
 */
package com.dratarel.offers;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;

/**
 * Reports the selected group page to the GroupPager's main handler as message 25, with the
 * position under GroupPager.GROUP_PAGER_SELECTED_PAGE.
 */
final class GroupPageChangeListener implements ViewPager.OnPageChangeListener
{
  final GroupPager groupPager;

  GroupPageChangeListener(GroupPager oGroupPager)
  {
    groupPager = oGroupPager;
  }

  @Override
  public final void onPageSelected(int position)
  {
    // Without a handler, the selection is dropped.
    if (groupPager.mainHandler != null)
    {
      // obtainMessage takes a pooled message and sets this handler as its target.
      Message msg = groupPager.mainHandler.obtainMessage(25);
      Bundle data = new Bundle();
      data.putInt(GroupPager.GROUP_PAGER_SELECTED_PAGE, position);
      msg.setData(data);
      groupPager.mainHandler.sendMessage(msg);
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
