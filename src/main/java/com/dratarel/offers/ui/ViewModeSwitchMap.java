/*
 * Lookup table from OfferViewMode ordinal to a fixed number: FLYERS maps to 1, LIST to 2, TOPICS
 * to 3, and any other ordinal stays 0.
 */
package com.dratarel.offers.ui;

import com.dratarel.common.model.OfferViewMode;

/** Maps view mode ordinals to switch case numbers. */
final class ViewModeSwitchMap
{
	static final int[] $SwitchMap$com$valuephone$common$model$ViewMode = new int[OfferViewMode.values().length];

	static
	{
		// Each entry has its own try, so a constant missing from OfferViewMode only leaves its own
		// slot at 0 and the other entries are still set.
		try
		{
			$SwitchMap$com$valuephone$common$model$ViewMode[OfferViewMode.FLYERS.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) { }
		try
		{
			$SwitchMap$com$valuephone$common$model$ViewMode[OfferViewMode.LIST.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) { }
		try
		{
			$SwitchMap$com$valuephone$common$model$ViewMode[OfferViewMode.TOPICS.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) { }
	}
}
