package com.dratarel.offers;

import android.view.View;

final class NextPageClickListener implements android.view.View.OnClickListener
{
  final OfferDetailPager productDetailViewPager;
  
  /**
   * Creates a new NextPageClickListener instance which will
   * handle clicks on the next button in the given
   * OfferDetailPager instance.
   * 
   * @param oOfferDetailPager The OfferDetailPager instance.
   */
  NextPageClickListener(OfferDetailPager oOfferDetailPager)
  {
    productDetailViewPager = oOfferDetailPager;
  }
  
  /**
   * Invoked if the next button was clicked. Switches the
   * current page of the OfferDetailPager to the next page.
   * 
   * @param oView The next button view.
   */
  @Override
  public final void onClick(View oView)
  {
    // The button is hidden on the last page, so a click normally stays within the count.
    productDetailViewPager.pager.setCurrentItem(productDetailViewPager.currentPosition + 1);
  }
}
