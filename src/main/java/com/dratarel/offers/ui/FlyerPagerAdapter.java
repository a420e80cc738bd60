/*
 * Supplies a ViewPager with one zoomable PhotoView page for each entry in the fragment's imageIds
 * array. Each page gets zoom and tap listeners that reach the fragment through this adapter. The
 * page view is both added to the container and returned as the item key, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.dratarel.offers.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;

/** Liefert für den ViewPger die entsprchenden Views */
public final class FlyerPagerAdapter extends PagerAdapter {

  /** Konstruktor mit Fragment */
  public FlyerPagerAdapter(FlyerFragment fragment) {
    super();
    flyerFragment = fragment;
  }

  private View createPage(ViewGroup container, int position) {
    PhotoView image = new PhotoView(container.getContext());
    image.setOnZoomChangedListener(new PhotoZoomListener(this));
    image.setOnViewTapListener(new PhotoTapListener(this));
    try {
      // An exception from the image load is swallowed, so the page is still added and returned,
      // just without an image.
      image.loadImage("RETAILER_FLYER_IMAGE", flyerFragment.imageIds[position], true);
    } catch (Exception e) {
    }
    container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    return image;
  }

  @Override
  public final void destroyItem(ViewGroup pager, int position, Object view) {
    pager.removeView((View) view);
  }

  @Override
  public final int getCount() {
    return flyerFragment.imageIds.length;
  }

  @Override
  public final Object instantiateItem(ViewGroup pager, int position) {
    return createPage(pager, position);
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  final FlyerFragment flyerFragment;
}
