package com.dratarel.offers;

import android.view.View;

/**
 * Opens the flyer pager at the tapped thumbnail; the thumbnail's view id is its page index over
 * all flyers.
 */
final class FlyerThumbClickListener implements View.OnClickListener
{
  final FlyersAct flyersActivity;

  FlyerThumbClickListener(FlyersAct oFlyersActivity)
  {
    flyersActivity = oFlyersActivity;
  }

  @Override
  public final void onClick(View oView)
  {
    flyersActivity.openFlyerPager(oView.getId());
  }
}
