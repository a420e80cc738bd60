package com.dratarel.offers;

import android.view.View;

/**
 * Attached to the online shop button so that clicks on it cause no action.
 */
final class EmptyClickListener implements android.view.View.OnClickListener
{
  final OfferPagerAdapter adapter;
  
  EmptyClickListener(OfferPagerAdapter oOfferDetailViewPager)
  {
    adapter = oOfferDetailViewPager;
  }
  
  /**
   * Invoked if the online shop button was clicked. Does nothing.
   * 
   * @param oView The online shop view.
   */
  @Override
  public final void onClick(View oView)
  {
  }
}
