package com.dratarel.offers;

import android.content.Intent;
import android.view.View;

import com.dratarel.common.AppConfig;
import com.dratarel.stores.StoreSearchWithMapActivity;
import com.dratarel.stores.ui.StoreSearchActivity;

/**
 * The Intent uses adapter.pager as its Context. Brand names are compared exactly and
 * case-sensitively.
 */
final class StoreSearchClickListener implements android.view.View.OnClickListener
{
  final OfferPagerAdapter adapter;

  StoreSearchClickListener(OfferPagerAdapter oOfferDetailViewPager)
  {
    adapter = oOfferDetailViewPager;
  }
  
  /**
   * Invoked if the shopfinder was clicked. Opens the store search,
   * with a map for brands other than NETTO, EDEKA and MPREIS.
   * 
   * @param oView The shopfinders view.
   */
  @Override
  public final void onClick(View oView)
  {
    if(AppConfig.getBrandName(adapter.pager).equals("NETTO") || AppConfig.getBrandName(adapter.pager).equals("EDEKA") || AppConfig.getBrandName(adapter.pager).equals("MPREIS"))
    {
      adapter.pager.startActivity(new Intent(adapter.pager, StoreSearchActivity.class));
    }
    else
    {
      adapter.pager.startActivity(new Intent(adapter.pager, StoreSearchWithMapActivity.class));
    }
  }
}
