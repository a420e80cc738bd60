package com.dratarel.offers;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.stores.locator.StoreGroup;

/**
 * One tab per group of the GroupPager. A tab shows the group name and carries the group image id
 * as its Integer tag; once the image (entry 8, message 118) arrives, OffersMain finds the tab by
 * that tag and puts the image in place of the name.
 */
final class GroupPagerAdapter extends PagerAdapter
{
  final GroupPager groupPager;

  GroupPagerAdapter(GroupPager oGroupPager)
  {
    groupPager = oGroupPager;
  }

  @Override
  public final int getCount()
  {
    return (groupPager.groups == null) ? 0 : groupPager.groups.size();
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position)
  {
    StoreGroup group = (StoreGroup) groupPager.groups.get(position);
    TextView tab = new TextView(groupPager.context);
    tab.setGravity(Gravity.CENTER);
    tab.setText(group.getName());
    tab.setTag(Integer.valueOf(group.getGroupImageId()));

    // A cached image is shown at once; otherwise the download is queued.
    Drawable image = OffersModel.getImageManager(groupPager.context.getApplicationContext()).loadImage(8,
        new ImageRequest("" + group.getGroupImageId()), true);
    if (image != null && image != ImageManager.noFile)
    {
      tab.setBackgroundDrawable(image);
      tab.setText("");
    }

    groupPager.tabViews.add(tab);
    container.addView(tab, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    return tab;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object tab)
  {
    groupPager.tabViews.remove(tab);
    container.removeView((View) tab);
  }

  @Override
  public final boolean isViewFromObject(View view, Object tab)
  {
    return view == tab;
  }
}
