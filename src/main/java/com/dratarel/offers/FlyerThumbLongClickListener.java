package com.dratarel.offers;

import android.view.View;

/**
 * Set on the last thumbnail while its image is still loading: a long press hides the progress and
 * opens the flyer pager at that page without waiting for the remaining images.
 */
final class FlyerThumbLongClickListener implements View.OnLongClickListener
{
  final FlyersAct flyersActivity;

  FlyerThumbLongClickListener(FlyersAct oFlyersActivity)
  {
    flyersActivity = oFlyersActivity;
  }

  @Override
  public final boolean onLongClick(View oView)
  {
    flyersActivity.hideProgress();
    flyersActivity.openFlyerPager(oView.getId());
    return true;
  }
}
