package com.dratarel.recipies;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dratarel.recipies.model.Refreshable;

/**
 * Pages of the recipe detail: the views built by RecipiesPagerDetail.buildPageViews, in order.
 */
final class RecipiesPagerAdapter extends PagerAdapter {

	private final RecipiesPagerDetail activity;

	RecipiesPagerAdapter(RecipiesPagerDetail activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View page = (View) activity.pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Asked for every shown page after notifyDataSetChanged, which the detail calls when an image
	 * arrived: pages whose images still show the placeholder request them again. Pages keep their
	 * places.
	 */
	@Override
	public final int getItemPosition(Object object) {
		if (object instanceof Refreshable) {
			((Refreshable) object).refresh();
		}
		return POSITION_UNCHANGED;
	}
}
