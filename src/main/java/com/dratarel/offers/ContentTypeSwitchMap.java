/*
 * Maps OfferViewMode ordinals to switch case numbers: FLYERS to 1, TOPICS to 2, all others to 0.
 */
package com.dratarel.offers;

import com.dratarel.common.model.OfferViewMode;

final class ContentTypeSwitchMap
{
  static final int[] $SwitchMap$com$valuephone$common$model$ContentType = new int[OfferViewMode.values().length];
  
  static
  {
    // A NoSuchFieldError leaves the slot at 0 instead of failing class initialization.
    try
    {
      $SwitchMap$com$valuephone$common$model$ContentType[OfferViewMode.FLYERS.ordinal()] = 1;
    }
    catch(NoSuchFieldError e)
    { 
    }
    
    try
    {
      $SwitchMap$com$valuephone$common$model$ContentType[OfferViewMode.TOPICS.ordinal()] = 2;
    }
    catch(NoSuchFieldError e)
    { 
    }
  }
}
