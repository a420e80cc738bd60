package com.dratarel.promotions;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratarel.promotions.model.PromotionRegistry;

/**
 * Listens to the promotion clicked and shows promotion in new activity.
 * 
 */
final class PromotionListItemClickListener implements AdapterView.OnItemClickListener {

	// -- Structural Private Fields
	// -----------------------------------------------------------------------------------------
	final PromotionsList activity;

	// -- Constructors
	// ---------------------------------------------------------------------------------------------------
	PromotionListItemClickListener(PromotionsList act) {
		this.activity = act;
	}

	// -- Override OnItemClickListener
	// ---------------------------------------------------------------------------------------
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// holder.position is the index in the registry's promotion list, with header rows
		// excluded. The raw row position would be off by one or two. Header rows are disabled, so
		// only item rows reach here.
		PromotionItemHolder holder = (PromotionItemHolder) view.getTag();
		// coupon is clicked
		// coupon details is shown
		PromotionRegistry.setSelectedPromotion(holder.position);
		// PromotionsPager reads the selection from the registry, so it must be stored before the
		// start.
		Intent intent = new Intent(activity, PromotionsPager.class);
		activity.startActivity(intent);

	}
}
