/*
 * Supplies a ViewPager with one inflated offer-group item per StoreGroup in the given Vector, each
 * showing the group's image from the image pool. The inflated root view is both added to the pager
 * and returned as the item key, so isViewFromObject compares by identity and destroyItem removes
 * that same view.
 */
package com.dratarel.offers.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dratarel.common.VPApp;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.stores.locator.StoreGroup;
import com.dratarel.vpmpreis.R;

import java.util.Vector;

public final class OfferGroupPagerAdapter extends PagerAdapter {

  /** Konstruktor mit Context */
  public OfferGroupPagerAdapter(Context context, Vector pages) {
    this.pages = pages;
    this.context = context;
  }

  @Override
  public final void destroyItem(View pager, int position, Object view) {
    ((ViewPager) pager).removeView((View) view);
  }

  @Override
  public final int getCount() {
    return pages.size();
  }

  @Override
  public final Object instantiateItem(ViewGroup pager, int position) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with attachToRoot false so that the view can be added to the pager explicitly, at
    // index 0, further down.
    ViewGroup button = (ViewGroup) inflater.inflate(R.layout.offer_group_item, pager, false);
    RemoteImageView image = (RemoteImageView) button.findViewById(R.id.offer_group_image);
    image.setEmptyDrawable(null);
    StoreGroup offerAg = (StoreGroup) pages.get(position);
    int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    // The group image id is converted to a String by concatenation; RETAILER_OFFER_GROUP_IMAGE is
    // the same pool key that OfferGroupsFragment registers.
    image.loadPoolImageWhenLaidOut("RETAILER_OFFER_GROUP_IMAGE", ""
        + offerAg.getGroupImageId(), true);
    ((ViewPager) pager).addView(button, 0);
    // Fonts are applied after the view has been attached to the pager.
    VPApp.applyFont(button);
    return button;
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  private Context context = null;
  private static final String LOG_TAG = "OfferGroupAdapter";
  private Vector pages = null;
  public static final String GROUP_PAGER_SELECTED_PAGE = "selectedPage";
}
