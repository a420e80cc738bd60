package com.dratarel.offers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dratarel.offers.model.OffersModel;

/**
 * Selects the tapped article group and shows its offers in OffersMain. The row id is the group id
 * and the position the gallery position of the group.
 */
final class ArticleGroupClickListener implements AdapterView.OnItemClickListener
{
  final ArticleGroupsAct groupsActivity;

  ArticleGroupClickListener(ArticleGroupsAct oGroupsActivity)
  {
    groupsActivity = oGroupsActivity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    OffersModel.currentGroupId = (int) id;
    OffersModel.currentGalleryPosition = position;

    // Same hand-over as the menus: the earlier offers screen is closed and this one recorded.
    if (OffersModel.prevActivity != null)
    {
      OffersModel.prevActivity.finish();
    }
    OffersModel.prevActivity = groupsActivity;
    groupsActivity.startActivity(new Intent(groupsActivity, OffersMain.class));
  }
}
