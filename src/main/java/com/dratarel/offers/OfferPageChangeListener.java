package com.dratarel.offers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratarel.offers.model.OffersModel;

/**
 * This class handles the page change event of the OfferDetailPager
 * (i.e. the user has swiped the page to left or right). It
 * determines the new selected position and shows or hides the
 * previous and next buttons.
 */
final class OfferPageChangeListener implements ViewPager.OnPageChangeListener
{
  final OfferDetailPager productDetailViewPager;
  
  /**
   * Creates a new OfferPageChangeListener instance which will
   * handle the page change event of the given OfferDetailPager
   * instance.
   * 
   * @param oProductDetailViewPager The OfferDetailPager instance.
   */
  OfferPageChangeListener(OfferDetailPager oProductDetailViewPager)
  {
    productDetailViewPager = oProductDetailViewPager;
  }

  /**
   * Does nothing here.
   */
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }
  
  /**
   * Invoked when a new page is selected. This method determines
   * the current page/offer and the current number of offers to
   * adjust the visibility of the previous and next button.
   *
   * @param i The new position.
   */
  @Override
  public final void onPageSelected(int i)
  {
    // Stored first; PreviousPageClickListener and NextPageClickListener step one page from this
    // value.
    productDetailViewPager.currentPosition = i;
    
    productDetailViewPager.currentOffer = null;

    // In search mode the pager has one page, and the buttons keep their current visibility.
    if(OffersModel.isSearchResult)
    {
      // In search result mode only the selected offer is shown.
      
      productDetailViewPager.currentOffer = OffersModel.selectedOffer;
    }
    else
    {
      int iOffersTotal;
      int iMax;
    
      productDetailViewPager.currentOffer = OffersModel.getOfferAt(productDetailViewPager.currentPosition);

      iOffersTotal = OffersModel.getCurrentGroupOffers().size();
      // Last valid index, e.g. 5 offers gives 4. With one offer, position 0 hides both buttons.
      iMax = --iOffersTotal;

      if(productDetailViewPager.currentPosition == 0)
      {
        productDetailViewPager.prevButton.setVisibility(View.GONE);
      }
      else
      {
        productDetailViewPager.prevButton.setVisibility(View.VISIBLE);
      }
  
      if(productDetailViewPager.currentPosition == iMax)
      {
        productDetailViewPager.nextButton.setVisibility(View.GONE);
      }
      else
      {
        productDetailViewPager.nextButton.setVisibility(View.VISIBLE);
      }
    }
    
    // Runs for every selection, search mode included, with the offer chosen above.
    OffersModel.setCurrentOfferId(productDetailViewPager.currentOffer.getId());
    OffersModel.startFlyerDownload(productDetailViewPager);
  }
  
  /**
   * Does nothing here.
   *
   * @param iState The new state.
   */
  @Override
  public final void onPageScrollStateChanged(int iState)
  {
    /* Here an empty implementation is required by the interface. */
  }
}
