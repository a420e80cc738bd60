/*
 * Shows the current retailer's article groups in a ListView backed by ArticleGroupAdapter and
 * passes row taps to OfferGroupItemClickListener. It registers image-pool entry 8 for the group
 * images, sized to the screen width. On each resume it points the image manager's handler at the
 * activity's syncCallback, so arriving images reach OfferMainActivity.onMessage, which refreshes
 * this list.
 */
package com.dratarel.offers.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.offers.ArticleGroupAdapter;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import java.util.Vector;

public class OfferGroupsFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
    ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.act_article_groups, container, false);
    // When the activity is finishing or the session is inactive, listView stays null, which also
    // makes onResume skip setting the handler.
    if (getActivity().isFinishing()) {
      return viewGroup;
    }
    if (!SessionState.isActive()) {
      return viewGroup;
    }
    groups = StoreModel.currentRetailer.getGroups();
    listView = (ListView) viewGroup.findViewById(R.id.offer_topics_list);
    // The rows' group images (entry 8), registered as the legacy group screens do.
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    OffersModel.getImageManager(getActivity().getApplicationContext()).registerEntry(8,
        "RETAILER_OFFER_GROUP_IMAGE", 0, metrics.widthPixels,
        OffersModel.getImageManager(getActivity().getApplicationContext()).getDetailQuality(), 118);
    // OfferMainActivity casts this adapter back to ArticleGroupAdapter when message 118 arrives.
    listView.setAdapter(new ArticleGroupAdapter(getActivity()));
    listView.setOnItemClickListener(new OfferGroupItemClickListener(this));
    return viewGroup;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The arriving group images (message 118) go to the hub, which redraws the rows.
    if (listView != null) {
      OffersModel.getImageManager(getActivity().getApplicationContext()).setHandler(
          ((VpActivity) getActivity()).syncCallback);
    }
  }

  private Vector groups = null;
  ListView listView = null;
}
