package com.dratarel.offers;

import android.view.View;

/**
 * This class handles click events on the previous button in the
 * OfferDetailPager.
 */
final class PreviousPageClickListener implements android.view.View.OnClickListener
{
  final OfferDetailPager productDetailViewPager;
  
  /**
   * Creates a new PreviousPageClickListener instance which will
   * handle clicks on the previous button in the given
   * OfferDetailPager instance.
   * 
   * @param oOfferDetailPager The OfferDetailPager instance.
   */
  PreviousPageClickListener(OfferDetailPager oOfferDetailPager)
  {
    productDetailViewPager = oOfferDetailPager;
  }
  
  /**
   * Invoked if the previous button was clicked. Switches the
   * current page of the OfferDetailPager to the previous page.
   * 
   * @param oView The previous button view.
   */
  @Override
  public final void onClick(View oView)
  {
    // The button is hidden on page 0, so a click here normally never targets -1.
    productDetailViewPager.pager.setCurrentItem(productDetailViewPager.currentPosition - 1);
  }
}
