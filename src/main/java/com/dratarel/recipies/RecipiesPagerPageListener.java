package com.dratarel.recipies;

import android.support.v4.view.ViewPager;

/**
 * Moves the title strip of the recipe detail to the selected page.
 */
final class RecipiesPagerPageListener implements ViewPager.OnPageChangeListener {

	final RecipiesPagerDetail activity;

	RecipiesPagerPageListener(RecipiesPagerDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		activity.fillIndicator(position);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
