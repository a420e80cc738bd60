/*
 * Opens the store detail screen when a store row under a pager page is tapped. The chosen Store is
 * handed over through the static StoreModel.storeSelectedForDetail, so it has to be set before the
 * activity starts.
 */
package com.dratarel.promotions;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratarel.stores.StoreInfoDetail;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;

final class PagerStoreClickListener implements AdapterView.OnItemClickListener {

	// -- Structural Private Fields
	// -----------------------------------------------------------------------------------------
	final PromotionPagerAdapter adapter;

	// -- Constructors
	// ---------------------------------------------------------------------------------------------------
	PagerStoreClickListener(PromotionPagerAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header; the clicked list's adapter gives the store
		StoreModel.storeSelectedForDetail = (Store) parent.getItemAtPosition(position);
		// The pager activity serves as the Context, since the adapter holds no other.
		Intent intent = new Intent(adapter.pager, StoreInfoDetail.class);
		adapter.pager.startActivity(intent);
	}
}
