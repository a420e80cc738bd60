/*
 * Records the tapped article group and its list position in OffersModel, then makes the hosting
 * OfferMainActivity switch to the offer list.
 */
package com.dratarel.offers.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dratarel.offers.model.OffersModel;

final class OfferGroupItemClickListener implements AdapterView.OnItemClickListener {

  OfferGroupItemClickListener(OfferGroupsFragment groupsFragment) {
    this.groupsFragment = groupsFragment;
  }

  @Override
  public final void onItemClick(AdapterView view, View v, int position, long id) {
    OffersModel.currentGroupId = (int) id;
    // The hosting activity must be an OfferMainActivity, or the cast below throws
    // ClassCastException.
    OffersModel.currentGalleryPosition = position;
    ((OfferMainActivity) groupsFragment.getActivity()).selectListAfterGroup();
  }

  final OfferGroupsFragment groupsFragment;
}
